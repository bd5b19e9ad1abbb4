/*
 * Builds the sign-in card from state the caller owns. The username, password, visibility flag and
 * register-dialog flag are MutableStates written in place. The server URL field keeps a local
 * copy, which is reset whenever currentServerUrl changes. Sign-in goes out through onLogin with a
 * method string: "password" from the button or keyboard, and "google" from the Google button. The
 * company chips, demo role chips and URL check only call their callbacks. The caller answers
 * through isLoading, which disables the sign-in buttons and demo chips, and through errorMessage.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.DemoRole

/**
 * The sign-in card. Every value goes to the caller's callbacks; the server's refusal comes back as
 * [errorMessage].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LoginForm(
    errorMessage: String?,
    focusManager: FocusManager,
    onLogin: (String, String, String) -> Unit,
    selectedCompanyId: String?,
    isLoading: Boolean,
    currentServerUrl: String,
    context: Context,
    username: MutableState<String>,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>,
    showRegisterDialog: MutableState<Boolean>,
    isGoogleConfigured: Boolean,
    availableCompanies: List<Company>,
    demoRoles: List<DemoRole>,
    onSelectCompany: (String) -> Unit,
    onQuickLogin: (String, String) -> Unit,
    onServerUrlChange: (String) -> Unit,
) {
    // The edited URL is applied only on confirm; a new URL from the state resets the field.
    val serverUrl = remember(currentServerUrl) { mutableStateOf(currentServerUrl) }
    // Shared by the button and the keyboard's Done action, so both drop focus from the fields
    // before sending the same values.
    val submit = {
        focusManager.clearFocus()
        onLogin(username.value, password.value, "password")
    }

    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("مرحباً بك، سجّل دخولك للمتابعة", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

        // The check is enabled only while the typed URL differs from currentServerUrl. Once the
        // caller applies the URL and passes it back, the remember key changes, the field is
        // rebuilt from it, and the check turns off again.
        OutlinedTextField(
            value = serverUrl.value,
            onValueChange = { serverUrl.value = it },
            label = { Text("عنوان الخادم") },
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = { onServerUrlChange(serverUrl.value) }, enabled = serverUrl.value != currentServerUrl) {
                    Icon(Icons.Filled.Check, contentDescription = "حفظ عنوان الخادم")
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )

        // Without companies, neither the label nor the chips are drawn. A null selectedCompanyId
        // highlights no chip.
        if (availableCompanies.isNotEmpty()) {
            Text("الشركة", style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                availableCompanies.forEach { company ->
                    FilterChip(
                        selected = company.id == selectedCompanyId,
                        onClick = { onSelectCompany(company.id) },
                        label = { Text(company.nameArabic) },
                    )
                }
            }
        }

        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            label = { Text("اسم المستخدم") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The password is the last field, so its Done key submits the form.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("كلمة المرور") },
            singleLine = true,
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            trailingIcon = {
                TextButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                    // The label names the action a tap will take, not the current state.
                    Text(if (passwordVisible.value) "إخفاء" else "إظهار")
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )

        // The error sits just above the sign-in button and stays until the caller clears
        // errorMessage.
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }

        // Disabled while isLoading, so a tap cannot start a second sign-in.
        Button(onClick = submit, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) { Text("تسجيل الدخول") }
        if (isGoogleConfigured) {
            // Sends the same typed username and password as the password path, only with "google"
            // as the method. It does not clear focus first.
            OutlinedButton(
                onClick = { onLogin(username.value, password.value, "google") },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("الدخول بحساب Google") }
        }
        // Only sets showRegisterDialog; nothing here draws the dialog.
        TextButton(onClick = { showRegisterDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("ليس لديك حساب؟ اطلب التسجيل")
        }

        // The divider and demo section appear only when the caller supplies roles.
        if (demoRoles.isNotEmpty()) {
            HorizontalDivider()
            Text("تجربة سريعة حسب الدور", style = MaterialTheme.typography.labelLarge)
            // A demo role signs in to the company picked above; with none picked, the server uses
            // the role's own company.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip sends the role id with the selected company id; a null selection
                // becomes an empty string.
                demoRoles.forEach { role ->
                    AssistChip(
                        onClick = { onQuickLogin(role.id, selectedCompanyId.orEmpty()) },
                        enabled = !isLoading,
                        label = { Text(role.titleArabic) },
                    )
                }
            }
        }
    }
}

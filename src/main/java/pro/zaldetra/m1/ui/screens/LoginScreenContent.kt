/*
 * Builds the login screen as a scrolling lazy column with the app header on top and the login form
 * inside an elevated card, then adds the registration request dialog after the column. Login
 * fields, password visibility and the dialog flag are MutableState objects held by the caller and
 * handed down, so the caller sees every change the form makes. A registration submission runs on
 * the caller's coroutine scope, is sent to the current server URL, and its outcome goes back to
 * the dialog through its onResult callback.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.ui.components.RegisterRequestDialog

/**
 * قائمة محتوى شاشة الدخول: Header التطبيق + بطاقة النموذج + حوار طلب التسجيل.
 */
@Composable
internal fun LoginScreenContent(
    companyBranding: CompanyBranding?,
    errorMessage: String?,
    focusManager: FocusManager,
    onLogin: (String, String, String) -> Unit,
    selectedCompanyId: String?,
    isLoading: Boolean,
    currentServerUrl: String,
    context: Context,
    coroutineScope: CoroutineScope,
    apiClient: ApiClient,
    username: MutableState<String>,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>,
    showRegisterDialog: MutableState<Boolean>,
    isGoogleConfigured: Boolean,
    availableCompanies: List<Company>,
    demoRoles: List<DemoRole>,
    onSelectCompany: (String) -> Unit,
    onQuickLogin: (String, String) -> Unit,
    onServerUrlChange: (String) -> Unit
) {
    // The column fills the screen with 24dp side padding, and its content gets 40dp of padding at
    // the top and 48dp at the bottom.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        contentPadding = PaddingValues(top = 40.dp, bottom = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // companyBranding is passed through unchanged and may be null.
        item { LoginAppHeader(companyBranding) }

        item {
            ElevatedCard(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // The arguments are positional, so their order must match LoginForm's parameter
                // list. coroutineScope and apiClient are not passed here; only the dialog below
                // uses them.
                LoginForm(
                    errorMessage,
                    focusManager,
                    onLogin,
                    selectedCompanyId,
                    isLoading,
                    currentServerUrl,
                    context,
                    username,
                    password,
                    passwordVisible,
                    showRegisterDialog,
                    isGoogleConfigured,
                    availableCompanies,
                    demoRoles,
                    onSelectCompany,
                    onQuickLogin,
                    onServerUrlChange
                )
            }
        }
    }

    // The dialog's visibility comes straight from showRegisterDialog.value, the same state the
    // form receives. Dismissing the dialog sets that flag back to false.
    RegisterRequestDialog(
        show = showRegisterDialog.value,
        onDismiss = { showRegisterDialog.value = false },
        onSubmit = { name: String, email: String, phone: String?, pass: String, reqJob: String?, note: String?, onResult: (Boolean, String) -> Unit ->
            coroutineScope.launch {
                // This call suspends inside the launched coroutine. It uses the currentServerUrl
                // value from the composition that created this lambda.
                val result = apiClient.submitRegisterRequest(
                    name,
                    email,
                    phone,
                    pass,
                    reqJob,
                    note,
                    currentServerUrl
                )
                // On success, the returned string goes to onResult with true. On failure, onResult
                // gets false with the exception's localized message, or fixed fallback text when
                // that message is null.
                result.fold(
                    onSuccess = { onResult(true, it) },
                    onFailure = { onResult(false, it.localizedMessage ?: "فشل إرسال الطلب") }
                )
            }
        }
    )
}

/*
 * Renders a right-to-left login screen. It keeps the form text, password-visibility and
 * register-dialog state, and asks the API client which auth providers the current server offers.
 * All of this, with the caller's callbacks, goes to LoginScreenContent. The provider check runs
 * again each time currentServerUrl changes.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.CompositionLocalProvider
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.DemoRole

@Composable
fun LoginScreen(
    availableCompanies: List<Company>,
    selectedCompanyId: String,
    demoRoles: List<DemoRole>,
    branding: CompanyBranding?,
    isLoading: Boolean,
    errorMessage: String?,
    onSelectCompany: (String) -> Unit,
    onLogin: (username: String, password: String, mode: String) -> Unit,
    onQuickLogin: (String, String) -> Unit,
    currentServerUrl: String,
    onServerUrlChange: (String) -> Unit
) {
    // Form state is read and written by the screen content
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Context and client for Google Auth checking
    val context = LocalContext.current 
    val scope = rememberCoroutineScope()
    // remember keeps the same client instance across recompositions instead of calling getInstance
    // on every redraw.
    val client = remember { ApiClient.getInstance(context) }
    
    val showRegisterDialog = remember { mutableStateOf(false) }
    // Starts false, so the Google option stays off until a provider check for the current server
    // reports it.
    var isGoogleConfigured by remember { mutableStateOf(false) }

    // Check Auth Providers Effect
    LaunchedEffect(currentServerUrl) {
        // Keyed on currentServerUrl, the effect is cancelled and restarted when the URL changes,
        // so the flag tracks the latest server.
        try {
            // Only the first element of the returned pair is used here; the second is discarded.
            val (hasGoogle, _) = client.getAuthProviders(currentServerUrl)
            isGoogleConfigured = hasGoogle
        } catch (e: Exception) {
            // Any exception from the call leaves Google sign-in marked unavailable.
            isGoogleConfigured = false
        }
    }

    // Force RTL for this screen
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Arguments are positional, so their order must match LoginScreenContent's parameters.
            // The MutableState holders are passed themselves, not their values, so the content can
            // write changes back.
            LoginScreenContent(
                branding, errorMessage, focusManager, onLogin, selectedCompanyId, isLoading, currentServerUrl,
                context, scope, client, username, password, passwordVisible,
                showRegisterDialog, isGoogleConfigured,
                availableCompanies, demoRoles, onSelectCompany, onQuickLogin, onServerUrlChange
            )
        }
    }
}

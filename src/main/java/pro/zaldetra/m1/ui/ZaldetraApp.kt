/*
 * Root composable that shows either the login screen or the signed-in app shell, depending on the
 * view model's state. It collects one UI state flow from the model, shows each toast message and
 * then asks the model to clear it, and crossfades on isAuthenticated. When signed in, a back
 * handler closes open overlays in a fixed priority order. A drawer wraps a scaffold whose bars and
 * body read the same state holder, and user actions go back to the view model.
 */
package pro.zaldetra.m1.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import pro.zaldetra.m1.ui.screens.LoginScreen

@Composable
fun ZaldetraApp(model: AppViewModel = viewModel()) {
    // The State holder is kept as well as its delegated value, so child composables get it and
    // read the current state themselves.
    val uiState = model.uiState.collectAsStateWithLifecycle()
    val state by uiState
    val context = LocalContext.current
    // remember keeps one snackbar host across recompositions instead of making a new one each
    // time.
    val snackbarHostState = remember { SnackbarHostState() }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the message, so this reruns only when the message value changes; a null message
    // shows nothing.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            model.clearToast()
        }
    }

    // Animates between the login and signed-in branches whenever isAuthenticated flips.
    Crossfade(
        targetState = state.isAuthenticated,
        label = "AuthTransition"
    ) { authenticated ->
        if (!authenticated) {
            LoginScreen(
                availableCompanies     = state.availableCompanies,
                selectedCompanyId      = state.selectedCompanyId,
                demoRoles              = state.demoRoles,
                branding               = state.companyBranding,
                isLoading              = state.isLoading,
                errorMessage           = state.errorMessage,
                onSelectCompany        = { model.setSelectedCompany(it) },
                onLogin                = { username, password, mode -> model.login(username, password, mode) },
                onQuickLogin           = { role, companyId -> model.quickLogin(role, companyId) },
                currentServerUrl       = state.serverUrl,
                onServerUrlChange      = { model.setServerUrl(it) }
            )
        } else {
            val isOnDashboard = state.selectedTab == AppNavTab.DASHBOARD
            
            // When nothing is open and the dashboard tab is selected, this is false, so the
            // handler is disabled and back goes to the system instead.
            val shouldCaptureBack = drawerState.isOpen
                || state.showNotificationsSheet
                || state.showDocumentaryCycleSheet
                || state.showCompanyInfoSheet
                || state.showCompanySwitcherSheet
                || state.showRoleSwitcherSheet
                || state.showDirectExpenseSheet
                || state.showSupplierPaymentSheet
                || state.updateInfo != null
                || state.docActionModalData != null
                || state.showDocPickerDialog
                || state.incomingCall != null
                || !isOnDashboard

            // Back closes the topmost open overlay first, then returns to the dashboard.
            BackHandler(enabled = shouldCaptureBack) {
                // A when runs only its first true branch, so this order sets the priority. If the
                // drawer and the notifications sheet are both open, one back press closes only the
                // drawer, and a second press closes the sheet. These conditions must match
                // shouldCaptureBack, or some overlays will never close on back.
                when {
                    // Closing the drawer is a suspend call, so it is launched in the scope
                    // remembered by this composable.
                    drawerState.isOpen -> coroutineScope.launch { drawerState.close() }
                    state.incomingCall != null -> model.dismissIncomingCall()
                    state.showDocPickerDialog -> model.setDocPickerDialogVisible(false)
                    state.docActionModalData != null -> model.closeDocActionModal()
                    state.updateInfo != null -> model.dismissUpdateDialog()
                    state.showSupplierPaymentSheet -> model.closeSupplierPaymentSheet()
                    state.showDirectExpenseSheet -> model.closeDirectExpenseSheet()
                    state.showRoleSwitcherSheet -> model.setRoleSwitcherVisible(false)
                    state.showCompanySwitcherSheet -> model.setCompanySwitcherVisible(false)
                    state.showCompanyInfoSheet -> model.setCompanyInfoVisible(false)
                    state.showDocumentaryCycleSheet -> model.setDocumentaryCycleVisible(false)
                    state.showNotificationsSheet -> model.setNotificationsSheetVisible(false)
                    !isOnDashboard -> model.selectTab(AppNavTab.DASHBOARD)
                }
            }

            ModalNavigationDrawer(
                drawerState = drawerState,
                drawerContent = {
                    ZaldetraAppDrawerContent(
                        viewModel = model,
                        coroutineScope = coroutineScope,
                        drawerState = drawerState,
                        state = uiState
                    )
                }
            ) {
                // TopBarContent, BottomBarContent and SnackbarContent return composable lambdas,
                // which are invoked at once with the trailing ().
                Scaffold(
                    topBar = { TopBarContent(coroutineScope, drawerState, model, uiState)() },
                    bottomBar = { BottomBarContent(model, uiState)() },
                    snackbarHost = { SnackbarContent(snackbarHostState)() }
                ) { innerPadding ->
                    ZaldetraAppContent(
                        viewModel = model,
                        context = context,
                        state = uiState,
                        innerPadding = innerPadding
                    )
                }
            }
        }
    }
}

/*
 * Renders the top bar from the shared app state and turns each of its clicks into an action. The
 * menu click opens the navigation drawer. The notification, role, company and info clicks set the
 * matching view model flags to show their panels. Refresh and logout call the view model directly.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.ui.components.AppTopBar

// Top bar slot of the main scaffold.
internal class TopBarContent(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: AppViewModel,
    private val state: State<AppUiState>
) {
    /**
     * Reads every field through state.value during composition, so the bar recomposes
     * whenever the app state changes.
     */
    @Composable
    operator fun invoke() {
        AppTopBar(
            user = state.value.userProfile,
            branding = state.value.companyBranding,
            unreadNotificationsCount = state.value.unreadNotificationsCount,
            onMenuClick = {
                coroutineScope.launch {
                    // open() suspends while the drawer animates, so the click launches it on the
                    // injected scope rather than calling it from the non-suspending handler.
                    drawerState.open()
                }
            },
            onNotificationsClick = {
                viewModel.setNotificationsSheetVisible(true)
            },
            onRefreshClick = {
                viewModel.loadInitialData()
            },
            onRoleSwitcherClick = {
                viewModel.setRoleSwitcherVisible(true)
            },
            onSwitchCompanyClick = {
                viewModel.setCompanySwitcherVisible(true)
            },
            onCompanyInfoClick = {
                viewModel.setCompanyInfoVisible(true)
            },
            onLogoutClick = {
                viewModel.logout()
            }
        )
    }
}

/*
 * Builds the navigation drawer from the current AppUiState and turns each drawer action into a
 * view-model call plus a drawer close. Each close is launched in the given scope because
 * DrawerState.close suspends while the drawer animates, so no handler waits for it.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.ui.components.AppNavigationDrawerContent

@Composable
internal fun ZaldetraAppDrawerContent(
    viewModel: AppViewModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    state: State<AppUiState>,
) {
    val uiState = state.value
    // A null quickData counts as disabled, so the quick entry stays hidden until data arrives with
    // enabled set.
    val quickEnabled = uiState.quickData?.enabled == true
    AppNavigationDrawerContent(
        selectedTab = uiState.selectedTab,
        showQuick = quickEnabled,
        currentUserProfile = uiState.userProfile,
        currentCompanyBranding = uiState.companyBranding,
        unreadNotificationsCount = uiState.unreadNotificationsCount,
        onTabSelected = { tab ->
            viewModel.selectTab(tab)
            coroutineScope.launch {
                // The tab is already selected by the time this close coroutine is started.
                drawerState.close()
            }
        },
        onNotificationsClick = {
            coroutineScope.launch {
                // The close is launched first, but showing the sheet does not wait for the closing
                // animation to end.
                drawerState.close()
            }
            viewModel.setNotificationsSheetVisible(true)
        },
        onRoleSwitcherClick = {
            coroutineScope.launch {
                drawerState.close()
            }
            viewModel.setRoleSwitcherVisible(true)
        },
        onCompanyInfoClick = {
            coroutineScope.launch {
                drawerState.close()
            }
            viewModel.setCompanyInfoVisible(true)
        },
        onCheckUpdatesClick = {
            coroutineScope.launch {
                drawerState.close()
            }
            viewModel.checkForAppUpdates()
        },
        onLogoutClick = {
            coroutineScope.launch {
                drawerState.close()
            }
            viewModel.logout()
        },
    )
}

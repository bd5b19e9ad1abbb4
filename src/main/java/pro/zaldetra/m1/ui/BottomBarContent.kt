/*
 * Renders the bottom navigation bar from the shared app state (selected tab, user role and two
 * badge counts) and forwards tab taps to the view model.
 */
package pro.zaldetra.m1.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import pro.zaldetra.m1.ui.components.AppBottomBar

// Bottom navigation slot of the main scaffold, with badge counts.
internal class BottomBarContent(
    private val viewModel: AppViewModel,
    private val state: State<AppUiState>
) {
    @Composable
    operator fun invoke() {
        AppBottomBar(
            selectedTab = state.value.selectedTab,
            onTabSelected = {
                viewModel.selectTab(it)
            },
            lowStockCount = state.value.inventoryItems.count {
                it.isLowStock
            },
            openPurchasingOrdersCount = state.value.purchasingOrders.count {
                // Only amounts strictly above zero count, so remaining amounts of 0.0, 5.0 and
                // 12.5 give 2 open orders.
                it.remainingAmount > 0.0
            },
            activeAttendanceShiftId = 0,
            userRole = state.value.userProfile?.role
        )
    }
}

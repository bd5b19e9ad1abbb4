package pro.zaldetra.m1.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import pro.zaldetra.m1.ui.components.AppBottomBar

// Bottom navigation slot of the main scaffold, with badge counts.
internal class BottomBarContent(
    private val viewModel: AppViewModel,
    private val stateDelegate: State<AppUiState>
) {
    @Composable
    operator fun invoke() {
        AppBottomBar(
            selectedTab = stateDelegate.value.selectedTab,
            onTabSelected = {
                viewModel.selectTab(it)
            },
            lowStockCount = stateDelegate.value.inventoryItems.count {
                // Badge counts are recomputed from the full lists on every recomposition.
                it.isLowStock
            },
            openPurchasingOrdersCount = stateDelegate.value.purchasingOrders.count {
                // An order counts as open only while an amount remains; zero or negative amounts
                // are left out.
                it.remainingAmount > 0.0
            },
            activeAttendanceShiftId = 0,
            userRole = stateDelegate.value.userProfile?.role
        )
    }
}

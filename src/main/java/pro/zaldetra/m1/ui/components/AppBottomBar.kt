package pro.zaldetra.m1.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.RoleAccess

// The tabs the bottom bar offers, in order; each role sees the first five it may open.
private val bottomTabs = listOf(
    AppNavTab.DASHBOARD, AppNavTab.SALES, AppNavTab.PURCHASING, AppNavTab.INVENTORY, AppNavTab.FINANCE,
    AppNavTab.PRODUCTION_ORDERS, AppNavTab.SCRAP_SCALE, AppNavTab.MAINTENANCE, AppNavTab.COLLAB,
)

private fun iconOf(tab: AppNavTab): ImageVector = when (tab) {
    AppNavTab.DASHBOARD -> Icons.Filled.Home
    AppNavTab.SALES -> Icons.Filled.ShoppingCart
    AppNavTab.PURCHASING -> Icons.Filled.Place
    AppNavTab.INVENTORY -> Icons.AutoMirrored.Filled.List
    AppNavTab.FINANCE -> Icons.Filled.AccountBox
    AppNavTab.PRODUCTION_ORDERS -> Icons.Filled.Settings
    AppNavTab.SCRAP_SCALE -> Icons.Filled.Star
    AppNavTab.MAINTENANCE -> Icons.Filled.Build
    else -> Icons.Filled.Call
}

/**
 * The main screen's bottom bar. Inventory carries the count of low-stock items and purchasing the
 * count of orders with money still owed; a zero count shows no badge.
 */
@Composable
fun AppBottomBar(
    selectedTab: AppNavTab,
    onTabSelected: (AppNavTab) -> Unit,
    lowStockCount: Int,
    openPurchasingOrdersCount: Int,
    activeAttendanceShiftId: Int,
    userRole: String?,
) {
    NavigationBar {
        bottomTabs.filter { RoleAccess.canOpen(it, userRole) }.take(5).forEach { tab ->
            val badge = when (tab) {
                AppNavTab.INVENTORY -> lowStockCount
                AppNavTab.PURCHASING -> openPurchasingOrdersCount
                else -> 0
            }
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = {
                    BadgedBox(badge = { if (badge > 0) Badge { Text("$badge") } }) {
                        Icon(iconOf(tab), contentDescription = null)
                    }
                },
                label = {
                    Text(tab.titleArabic, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
            )
        }
    }
}

package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.RoleAccess

/** The side drawer: each tab the role may open (the quick path only when the server enables it). */
@Composable
fun AppNavigationDrawerContent(
    selectedTab: AppNavTab,
    showQuick: Boolean,
    currentUserProfile: UserProfile?,
    currentCompanyBranding: CompanyBranding?,
    unreadNotificationsCount: Int,
    onTabSelected: (AppNavTab) -> Unit,
    onNotificationsClick: () -> Unit,
    onRoleSwitcherClick: () -> Unit,
    onCompanyInfoClick: () -> Unit,
    onCheckUpdatesClick: () -> Unit,
    onLogoutClick: () -> Unit,
) {
    val role = currentUserProfile?.role
    ModalDrawerSheet {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 16.dp)) {
            Text(
                currentCompanyBranding?.name ?: currentUserProfile?.companyName.orEmpty(),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            if (currentUserProfile != null) {
                Text(
                    "${currentUserProfile.fullName} • ${currentUserProfile.roleTitleArabic}",
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            AppNavTab.entries
                .filter { (it != AppNavTab.QUICK || showQuick) && RoleAccess.canOpen(it, role) }
                .forEach { tab ->
                    NavigationDrawerItem(
                        label = { Text(tab.titleArabic) },
                        selected = tab == selectedTab,
                        onClick = { onTabSelected(tab) },
                    )
                }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            NavigationDrawerItem(
                label = { Text("الإشعارات") },
                selected = false,
                onClick = onNotificationsClick,
                badge = { if (unreadNotificationsCount > 0) Text("$unreadNotificationsCount") },
            )
            NavigationDrawerItem(label = { Text("تبديل الدور") }, selected = false, onClick = onRoleSwitcherClick)
            NavigationDrawerItem(label = { Text("بيانات الشركة") }, selected = false, onClick = onCompanyInfoClick)
            NavigationDrawerItem(label = { Text("التحقق من التحديثات") }, selected = false, onClick = onCheckUpdatesClick)
            NavigationDrawerItem(label = { Text("تسجيل الخروج") }, selected = false, onClick = onLogoutClick)
        }
    }
}

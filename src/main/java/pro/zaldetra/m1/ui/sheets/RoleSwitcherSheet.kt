/*
 * Lists the demo roles in a full-height sheet under a heading that names the current user when
 * there is one. Each row comes from one RoleSwitcherItemContent built from the roles and the
 * current user, with RoleSwitcherRoleContent drawing a role's title, description and badge.
 * Choosing a role passes only its id on to onSwitchRole.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** A role row's face: title, what the role covers, and its badge. */
@Composable
internal fun RoleSwitcherRoleContent(isSelected: Boolean, role: DemoRole) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weighted column takes whatever width the badge leaves, so a long description wraps
        // instead of pushing the badge off the end of the row.
        Column(Modifier.weight(1f)) {
            // The selected role is drawn Bold and the rest Medium; the dashboard tests read this
            // weight to tell which role is current.
            Text(
                role.titleArabic,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            )
            Text(role.descriptionArabic, style = MaterialTheme.typography.bodySmall, color = CoolGray)
        }
        Text(role.badgeArabic, style = MaterialTheme.typography.labelSmall, color = VodafoneRed)
    }
}

/** The demo roles; choosing one hands the role's id to [onSwitchRole]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoleSwitcherSheet(
    currentUser: UserProfile?,
    demoRoles: List<DemoRole>,
    onSwitchRole: (String) -> Unit,
    onClose: () -> Unit,
) {
    // This is rebuilt only when the roles, the current user or the callback changes, and the
    // lambda turns a chosen DemoRole into its id.
    val itemContent = remember(demoRoles, currentUser, onSwitchRole) {
        RoleSwitcherItemContent(demoRoles, currentUser) { role -> onSwitchRole(role.id) }
    }
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Column {
                    Text("تبديل الدور", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    // With no user, the heading has only the title.
                    currentUser?.let { Text("الحالي: ${it.fullName} • ${it.roleTitleArabic}", color = CoolGray) }
                }
            }
            // Rows are keyed by role id, which must be unique; the content type is null for every
            // role, so all rows share one type.
            items(
                count = demoRoles.size,
                key = RoleSwitcherItemKey({ it.id }, demoRoles),
                contentType = RoleSwitcherItemContentType({ null }, demoRoles),
            ) { index ->
                itemContent(this, index)
            }
        }
    }
}

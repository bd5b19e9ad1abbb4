/*
 * Draws the row at a given index of the role list as a full-width, rounded, clickable surface, and
 * passes that role to the selection callback when tapped; the row is tinted and raised when its
 * role's id matches the current user's.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.data.UserProfile

// Renders one role row; the current user's role is highlighted.
internal class RoleSwitcherItemContent(
    private val items: List<DemoRole>,
    private val currentUser: UserProfile?,
    private val onRoleSelected: (DemoRole) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws if index is outside items, so callers must pass positions within the
        // list.
        val role = items[index]
        // With no current user, the id is compared against null, so no row with a non-null id is
        // highlighted.
        val isSelected = currentUser?.id == role.id

        // Clipping before clickable keeps the touch ripple inside the rounded corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { onRoleSelected(role) },
            shape = RoundedCornerShape(12.dp),
            color = if (isSelected) {
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
            } else {
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
            },
            tonalElevation = if (isSelected) 2.dp else 0.dp
        ) {
            RoleSwitcherRoleContent(isSelected = isSelected, role = role)
        }
    }
}

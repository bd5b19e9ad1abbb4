/*
 * Draws a filter chip that shows as selected while the shared filter state holds "UNREAD";
 * clicking it writes "UNREAD" into that state. Its label is read from string resources and adds
 * the unread count only when the list is non-empty.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import pro.zaldetra.m1.data.AppNotification

/**
 * Filter chip that switches the notification filter to "UNREAD".
 */
@Composable
internal fun LazyItemScope.FilterChipItem(
    selectedFilter: MutableState<String>,
    unread: List<AppNotification>,
) {
    val selected = selectedFilter.value == "UNREAD"
    val onClick = remember { { selectedFilter.value = "UNREAD" } }
    FilterChip(
        selected,
        onClick,
        {
            val context = LocalContext.current
            // An empty list gives the first resource text alone; three unread items give the
            // second resource text followed by " (3)".
            val label = if (unread.isEmpty()) context.getString(2131886405) else "${context.getString(2131886393)} (${unread.size})"
            Text(label)
        },
    )
}

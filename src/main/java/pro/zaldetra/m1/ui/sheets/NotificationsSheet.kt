/*
 * Shows the notifications in a full-height sheet with two filter chips, all and unread, above a
 * lazy list of the filtered ones. The filter is remembered state, but the unread subset is
 * recomputed on every composition, so a notification that turns read while the unread filter is on
 * leaves the list. NotificationListItem draws each row and receives the two callbacks.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.AppNotification

/**
 * The company's notifications, all or only the unread ones. Approve and dismiss hand the
 * notification's id to [onAction] and [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsSheet(
    notifications: List<AppNotification>,
    onAction: (String) -> Unit,
    onDismiss: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The filter is kept as a string, and any value but "UNREAD" shows the full list. It is
    // remembered with no key, so it resets to all when the sheet leaves composition.
    val selectedFilter = remember { mutableStateOf("ALL") }
    val unread = notifications.filter { it.isUnread }
    val shown = if (selectedFilter.value == "UNREAD") unread else notifications

    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item { Text("الإشعارات", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The all chip counts the whole list, so five notifications with three unread
                    // still show 5 here.
                    FilterChip(
                        selected = selectedFilter.value == "ALL",
                        onClick = { selectedFilter.value = "ALL" },
                        label = { Text("الكل (${notifications.size})") },
                    )
                    FilterChipItem(selectedFilter, unread)
                }
            }
            // Rows are keyed by notification id, so ids must be unique among those shown.
            items(
                count = shown.size,
                key = ItemKeyLookup({ (it as AppNotification).id }, shown),
                contentType = ItemContentTypeLookup(NoContentType, shown),
            ) { index ->
                NotificationListItem(shown, index, onAction, onDismiss)
            }
        }
    }
}

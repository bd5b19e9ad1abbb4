package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import pro.zaldetra.m1.data.AppNotification

/**
 * Draws a single item in a notification list.
 * [items] is the list of items to draw and [index] the position of the item to draw. [onApprove] is a lambda to be invoked when the user approves a notification. [onDismissNotification] is a lambda to be invoked when the user dismisses a notification.
 */
@Composable
fun LazyItemScope.NotificationListItem(
    items: List<Any?>,
    index: Int,
    onApprove: (String) -> Unit,
    onDismissNotification: (String) -> Unit
) {
    // Every entry must be an AppNotification, or this cast throws ClassCastException.
    val notif = items.get(index) as AppNotification
    // Keyed on callback and notification, so the action is rebuilt only when either changes and
    // stays the same instance across other recompositions.
    val onApproveNotif = remember(onApprove, notif) { ApproveNotificationAction(onApprove, notif) }
    val onDismiss = remember(onDismissNotification, notif) { DismissNotificationAction(onDismissNotification, notif) }
    NotificationItemCard(notif, onApproveNotif, onDismiss)
}

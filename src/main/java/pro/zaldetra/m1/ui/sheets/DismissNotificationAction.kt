package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.AppNotification

/**
 * Represents an action to be performed: dismissing a notification.
 */
internal class DismissNotificationAction(
    private val onDismissNotification: (String) -> Unit,
    private val notif: AppNotification
) : () -> Unit {
    /**
     * Passes only the notification's id to onDismissNotification.
     */
    override fun invoke() {
        onDismissNotification(notif.id)
    }
}

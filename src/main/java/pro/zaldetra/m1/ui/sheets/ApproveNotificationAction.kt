package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.AppNotification

/**
 * Represents an action to be performed: approving a notification.
 */
internal class ApproveNotificationAction(
    private val onApprove: (String) -> Unit,
    private val notif: AppNotification
) : () -> Unit {
    /**
     * Passes only the notification's id to onApprove.
     */
    override fun invoke() {
        onApprove(notif.id)
    }
}

/*
 * Immutable record of one notification with preformatted text fields; instances default to unread
 * and not actionable unless flagged.
 */
package pro.zaldetra.m1.data

data class AppNotification(
    val id: String,
    val title: String,
    val description: String,
    val timestamp: String,
    val type: NotificationType,
    val referenceCode: String? = null,
    val amountFormatted: String? = null,
    val isUnread: Boolean = true,
    val isActionable: Boolean = false,
    val actionTitle: String? = null
)

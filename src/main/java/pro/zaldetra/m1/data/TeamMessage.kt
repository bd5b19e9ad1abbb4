package pro.zaldetra.m1.data

/**
 * A message in a channel.
 */
data class TeamMessage(
    val id: String,
    val channelId: String = "chan_general",
    val senderName: String,
    val senderRole: String,
    val text: String,
    val timestamp: String,
    val type: MessageType = MessageType.TEXT,
    val voiceDurationSeconds: Int = 0,
    val videoDurationSeconds: Int = 0,
    val attachmentTitle: String? = null,
    val attachmentUri: String? = null,
    val operationType: String? = null,
    val operationCode: String? = null,
    val isMe: Boolean = false,
    val card: DocCardData? = null,
    val requestAr: String? = null,
    val attachmentId: String? = null,
    val senderJobAr: String? = null,
)

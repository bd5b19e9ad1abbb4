/*
 * Holds one incoming call; type defaults to video, caller details optional.
 */
package pro.zaldetra.m1.data

data class IncomingCallSession(
    val sessionId: String,
    val conversationId: String,
    val callType: String = "video",
    val callerName: String? = null,
    val callerJobAr: String? = null,
)

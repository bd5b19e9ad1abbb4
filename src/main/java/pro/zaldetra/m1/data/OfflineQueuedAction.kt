/*
 * One queued action: target endpoint, JSON payload, label, id and creation time.
 */
package pro.zaldetra.m1.data

data class OfflineQueuedAction(
    val id: String,
    val labelAr: String,
    val endpoint: String,
    val payloadJson: String,
    val createdAt: String,
)

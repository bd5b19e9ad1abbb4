/*
 * Bundles one card action, by key and label, with its message, conversation and document card.
 */
package pro.zaldetra.m1.data

data class DocActionModalData(
    val messageId: String,
    val conversationId: String,
    val actionKey: String,
    val actionLabelAr: String,
    val card: DocCardData,
)

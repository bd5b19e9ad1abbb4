/*
 * Passes its four arguments unchanged and in the same order to the wrapped callback, so an
 * instance fits wherever that four-argument function type is expected.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocCardData

internal class OpenDocActionForwarder(
    private val onOpenDocActionModal: (String, String, String, DocCardData) -> Unit
) : (String, String, String, DocCardData) -> Unit {
    override operator fun invoke(msgId: String, key: String, label: String, card: DocCardData) {
        onOpenDocActionModal(msgId, key, label, card)
    }
}

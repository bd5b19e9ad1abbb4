/*
 * Stores this message in the shared print-receipt state, replacing any message held there before.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class PrintReceiptAction(
    private val msg: TeamMessage,
    private val activePrintReceiptMsg: MutableState<TeamMessage?>
) : () -> Unit {
    override operator fun invoke() {
        activePrintReceiptMsg.value = msg
    }
}

/*
 * For an authorized caller, stores this message id as the active sign-operation id, replacing any
 * earlier one; otherwise only onRestricted runs and the state is left unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class SignOperationAction(
    private val authorized: Boolean,
    private val onRestricted: () -> Unit,
    private val msg: TeamMessage,
    private val activeSignOperationMsgId: MutableState<String?>
) : () -> Unit {
    override operator fun invoke() {
        when {
            !authorized -> onRestricted()
            else -> activeSignOperationMsgId.value = msg.id
        }
    }
}

/*
 * For an authorized caller, adds the message id to the rejected set, takes it out of the approved
 * set and shows a long toast. ApproveMessageAction does the reverse on the same two sets.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class RejectMessageAction(
    private val authorized: Boolean,
    private val onRestricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val rejectedMessages: MutableState<Set<String>>,
    private val approvedMessages: MutableState<Set<String>>
) : () -> Unit {
    override operator fun invoke() {
        when {
            // Unauthorized callers get only the onRestricted callback, and neither set changes.
            !authorized -> onRestricted()
            else -> {
                rejectedMessages.value = rejectedMessages.value + msg.id
                // Removing an id that is not in the set leaves the set equal.
                approvedMessages.value = approvedMessages.value - msg.id
                Toast.makeText(context, "تم رفض المعاملة وإعادتها للتعديل", Toast.LENGTH_LONG).show()
            }
        }
    }
}

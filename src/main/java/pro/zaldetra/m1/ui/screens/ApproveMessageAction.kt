/*
 * Approves one message when the caller is authorized: the id goes into the approved set and is
 * taken out of the rejected set, then a long toast confirms it.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class ApproveMessageAction(
    private val authorized: Boolean,
    private val onRestricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val approvedMessages: MutableState<Set<String>>,
    private val rejectedMessages: MutableState<Set<String>>
) : () -> Unit {
    override operator fun invoke() {
        when {
            // Unauthorized callers get only the onRestricted callback, and neither set changes.
            !authorized -> onRestricted()
            else -> {
                // Each set is replaced by a new one rather than changed in place, so the state
                // holder sees a new value; adding an id already present changes nothing.
                approvedMessages.value = approvedMessages.value + msg.id
                rejectedMessages.value = rejectedMessages.value - msg.id
                Toast.makeText(context, "تم اعتماد العملية على هذا الجهاز ✓", Toast.LENGTH_LONG).show()
            }
        }
    }
}

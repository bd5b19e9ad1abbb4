/*
 * Records receipt of one message when the caller is authorized: its id is added to the received
 * set, and a long toast confirms the warehouse receipt.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class ReceiveMessageAction(
    private val authorized: Boolean,
    private val onRestricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val receivedMessages: MutableState<Set<String>>
) : () -> Unit {
    override operator fun invoke() {
        when {
            // Without authorization only onRestricted runs and the set is untouched.
            !authorized -> onRestricted()
            else -> {
                // Because this is set addition, repeat calls leave the id in the set only once,
                // though the toast still shows on every call.
                receivedMessages.value = receivedMessages.value + msg.id
                Toast.makeText(context, "تم إثبات استلام الشحنة بالمستودع ✓", Toast.LENGTH_LONG).show()
            }
        }
    }
}

/*
 * Pressing the button stores a receipt signature for one message in the shared signedMessages map,
 * clears the active sign operation and shows a short toast.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.theme.Amber500

@Composable
fun SignRecipientButton(
    targetMsgId: String,
    context: Context,
    signerName: MutableState<String>,
    signerPhoneOrId: MutableState<String>,
    signedMessages: MutableState<Map<String, String>>,
    activeSignOperationMsgId: MutableState<String?>,
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick = {
            val chosenName = signerName.value.ifBlank { "السائق / المستلم الميداني" }
            val appendedPhone = if (signerPhoneOrId.value.isNotBlank()) "(${signerPhoneOrId.value})" else ""
            val formalName = "$chosenName $appendedPhone"
            val updated = signedMessages.value.toMutableMap()
            updated[targetMsgId] = formalName
            signedMessages.value = updated
            activeSignOperationMsgId.value = null
            Toast.makeText(context, "تم حفظ توقيع المستلم بنجاح واعتماد إيصال التسليم", Toast.LENGTH_SHORT).show()
        },
        content = content,
        colors = ButtonDefaults.buttonColors(containerColor = Amber500)
    )
}

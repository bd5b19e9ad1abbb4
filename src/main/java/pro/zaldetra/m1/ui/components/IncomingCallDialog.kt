package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.screens.contentWidthDialogProperties
import pro.zaldetra.m1.data.IncomingCallSession
import pro.zaldetra.m1.ui.theme.Emerald600

/**
 * A call a colleague started with this user. Answering hands back the invite; declining hands
 * back the apology typed here, which may be empty.
 */
@Composable
fun IncomingCallDialog(
    invite: IncomingCallSession,
    onAccept: (IncomingCallSession) -> Unit,
    onDecline: (reason: String) -> Unit,
    onDismiss: () -> Unit,
) {
    val reason = remember(invite.sessionId) { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        // The dialog's own width, as in DocActionConfirmDialog.
        properties = contentWidthDialogProperties,
        modifier = Modifier.padding(horizontal = 24.dp),
        title = { Text(if (invite.callType == "video") "📹 مكالمة فيديو واردة" else "📞 مكالمة صوتية واردة") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(invite.callerName ?: "زميل من الفريق", fontWeight = FontWeight.Bold)
                invite.callerJobAr?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { reason.value = it },
                    label = { Text("رسالة اعتذار (اختياري)") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            Button(onClick = { onAccept(invite) }, colors = ButtonDefaults.buttonColors(containerColor = Emerald600)) { Text("رد") }
        },
        dismissButton = {
            TextButton(onClick = { onDecline(reason.value.trim()) }) { Text("اعتذار") }
        },
    )
}

package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.data.DocCardData
import pro.zaldetra.m1.data.egp

/**
 * Asks before a document card's action is sent. The note typed here goes with it; while the
 * action is being sent the dialog cannot be closed.
 */
@Composable
fun DocActionConfirmDialog(
    modal: DocActionModalData,
    onConfirm: (note: String) -> Unit,
    onDismiss: () -> Unit,
    isSubmitting: Boolean,
) {
    val note = remember(modal.messageId, modal.actionKey) { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { if (!isSubmitting) onDismiss() },
        // The window takes the dialog's own width (280-560 dp): at the platform's default width a
        // text field in it kept the layout from settling (seen under Robolectric).
        properties = contentWidthDialogProperties,
        modifier = Modifier.padding(horizontal = 24.dp),
        title = { Text("تأكيد: ${modal.actionLabelAr}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                DocCardSummary(modal.card)
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    label = { Text("ملاحظة (اختياري)") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            Button(onClick = { onConfirm(note.value.trim()) }, enabled = !isSubmitting) { Text("تأكيد") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("إلغاء") }
        },
    )
}

/** A document card's lines: type and number, party, date and status, total, and its note. */
@Composable
internal fun DocCardSummary(card: DocCardData) {
    Text("${card.typeAr ?: card.type} ${card.number.orEmpty()}", fontWeight = FontWeight.Bold)
    card.partyName?.let { Text(it) }
    Text(listOfNotNull(card.date, card.statusAr).joinToString(" • "), style = MaterialTheme.typography.bodySmall)
    card.totalMinor?.let { Text("${egp(it)} ج.م", fontWeight = FontWeight.Bold) }
    card.extra?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
}

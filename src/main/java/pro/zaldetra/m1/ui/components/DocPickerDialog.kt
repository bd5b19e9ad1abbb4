package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.screens.contentWidthDialogProperties
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.ui.theme.Amber500

/** What the colleagues are asked to do with the attached document: the key sent, and its label. */
private val requestItems = listOf("approve" to "اعتماد", "review" to "للاطلاع", "receive" to "استلام", "pay" to "سداد")

/**
 * Finds a document by its number and attaches it to the open conversation as a card, with an
 * optional request and note.
 */
@Composable
fun DocPickerDialog(
    docSearchResults: List<SearchDocItem>,
    isSearchingDocs: Boolean,
    onSearch: (String) -> Unit,
    onAttach: (SearchDocItem, String?, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val query = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val selectedDoc = remember { mutableStateOf<SearchDocItem?>(null) }
    val selectedRequest = remember { mutableStateOf<String?>(null) }
    // The item fragments are called through their own classes: their function-type bridges are not generated.
    val docItem = DocItemContent(docSearchResults, selectedDoc)
    val requestItem = RequestItemContent(requestItems, selectedRequest)
    AlertDialog(
        onDismissRequest = onDismiss,
        // The dialog's own width, as in DocActionConfirmDialog.
        properties = contentWidthDialogProperties,
        modifier = Modifier.padding(horizontal = 24.dp),
        title = { Text("إرفاق مستند بالمحادثة") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        label = { Text("رقم المستند") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    TextButton(
                        onClick = { onSearch(query.value.trim()) },
                        enabled = query.value.isNotBlank() && !isSearchingDocs,
                    ) { Text("بحث") }
                }
                LazyColumn(modifier = Modifier.heightIn(max = 240.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(
                        count = docSearchResults.size,
                        key = DocKeyOf({ (it as SearchDocItem).type + ":" + it.id }, docSearchResults),
                        contentType = DocContentTypeOf(DocNoContentType, docSearchResults),
                    ) { index -> docItem(this, index) }
                }
                Text("المطلوب من الزملاء", style = MaterialTheme.typography.labelMedium)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(
                        count = requestItems.size,
                        key = RequestKeyOf({ (it as Pair<*, *>).first ?: "" }, requestItems),
                        contentType = RequestContentTypeOf(RequestNoContentType, requestItems),
                    ) { index -> requestItem(this, index) }
                }
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    label = { Text("ملاحظة") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { selectedDoc.value?.let { onAttach(it, selectedRequest.value, note.value.trim()) } },
                enabled = selectedDoc.value != null,
            ) { Text("إرفاق") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } },
    )
}

/** Selects [doc] for attaching; another document's tap replaces it. */
class SelectDocAction(
    private val doc: SearchDocItem,
    private val selectedDoc: MutableState<SearchDocItem?>,
) : () -> Unit {
    override fun invoke() {
        selectedDoc.value = doc
    }
}

/** A found document: type and number, then its date and status when the server gave them. */
@Composable
fun ItemCardContent(doc: SearchDocItem, isSelected: Boolean) {
    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        TitleAndSubtitle("${doc.typeAr} ${doc.number}", listOfNotNull(doc.date, doc.statusAr).joinToString(" • "))
        if (isSelected) Text("✓", color = Amber500, fontWeight = FontWeight.Bold)
    }
}

/** The request is optional: tapping the chosen one again clears it. */
class SelectRequestAction(
    private val reqId: String,
    private val selectedRequest: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedRequest.value = if (selectedRequest.value == reqId) null else reqId
    }
}

fun RequestChipLabel(label: String): @Composable () -> Unit = { Text(label) }

/** A bold title over a muted line, in the row's free width; a blank line is left out. */
@Composable
internal fun RowScope.TitleAndSubtitle(title: String, subtitle: String) {
    Column(modifier = Modifier.weight(1f)) {
        Text(title, fontWeight = FontWeight.Bold)
        if (subtitle.isNotBlank()) MutedText(subtitle)
    }
}

@Composable
internal fun MutedText(text: String) = Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

/*
 * Renders the notes input as one lazy list item: a single-line, full-width text field that reads
 * and writes a caller-owned MutableState, so the text outlives recomposition.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class ScrapWeighbridgeNotesField(
    private val notes: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Each keystroke stores the raw text as-is, with no trimming or checks.
        OutlinedTextField(
            value = notes.value,
            onValueChange = { notes.value = it },
            label = { Text("Notes") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

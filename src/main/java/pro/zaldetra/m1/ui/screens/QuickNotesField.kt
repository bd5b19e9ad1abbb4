/*
 * Single-line outlined notes field bound two-way to a MutableState<String> owned by the caller.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class QuickNotesField(private val qcNotes: MutableState<String>) {
    /**
     * Each edit replaces qcNotes.value with the whole field text, and the field shows only what
     * that state holds, so the state is the sole copy of the notes.
     */
    @Composable operator fun invoke(scope: LazyItemScope) = OutlinedTextField(
        value = qcNotes.value, onValueChange = { qcNotes.value = it },
        label = { Text("ملاحظات") }, modifier = Modifier.fillMaxWidth(), singleLine = true,
    )
}

package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Single-line form field for the document reason. */
internal class DocReasonTextFieldItem(private val docReasonDelegate: MutableState<String>) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Read during composition, so the field recomposes whenever the reason state changes from
        // anywhere.
        val quickFormDocReason = this.docReasonDelegate.value
        val modifierFillMaxWidth = Modifier.fillMaxWidth()
        // The field only shows what the delegate holds, so every keystroke must be written back or
        // typing would be discarded.
        OutlinedTextField(quickFormDocReason, { it: String ->
            this.docReasonDelegate.value = it
        }, modifierFillMaxWidth, label = { Text("سبب المستند") }, singleLine = true)
    }
}

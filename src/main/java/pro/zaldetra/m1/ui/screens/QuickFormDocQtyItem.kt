/*
 * Two lazy-list quantity fields, each binding an outlined text field to a string state owned by
 * the caller. Every edit writes the raw text straight back into that state, so the caller reads
 * the current entry from the same MutableState it passed in.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/**
 * Renders the document quantity. The number keyboard only changes the soft keyboard, so signs,
 * letters or an empty string can still reach docQty, and any parsing is left to whoever reads that
 * state.
 */
@Composable
internal fun LazyItemScope.QuickFormDocQtyItem(
    docQty: MutableState<String>
) {
    OutlinedTextField(value = docQty.value,
        onValueChange = { docQty.value = it }, modifier = Modifier.fillMaxWidth(),
        label = { Text(text = "الكمية") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
}

/** The return form's quantity, which may be left empty. */
@Composable
internal fun LazyItemScope.QuickFormReturnQtyItem(
    docQty: MutableState<String>,
) {
    // This field uses the same binding as the document quantity field but has its own label.
    // Clearing it leaves the empty string in docQty rather than a default number.
    OutlinedTextField(
        value = docQty.value,
        onValueChange = { docQty.value = it },
        label = { Text(
            "الكمية المرتجعة (يمكن تركها فارغة)",
        ) },
        keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Number,
            ),
        modifier = Modifier.fillMaxWidth(),
    )
}

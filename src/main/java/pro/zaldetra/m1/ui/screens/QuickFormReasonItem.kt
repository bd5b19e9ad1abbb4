/*
 * Shows the quick form's reason field, writing each edit straight into the caller's docReason
 * state so the text lives outside this item.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class QuickFormReasonItem(
    private val docReason: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = docReason.value,
            onValueChange = { docReason.value = it },
            label = QuickScreenLabels.docReasonLabel,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
    }
}

/*
 * Shows the quick form's single-line reference field, shaped like the reason item but bound to ref
 * and labelled with refLabel.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class QuickFormRefItem(
    private val ref: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = ref.value,
            onValueChange = { ref.value = it },
            label = QuickScreenLabels.refLabel,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
    }
}

/*
 * Shows a full-width, single-line text field for the return reason, tied directly to the caller's
 * state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.QuickFormDocReasonItem(
    docReason: MutableState<String>,
) {
    // Each edit writes the whole new text into docReason. That change recomposes this field and
    // anything else that reads the state.
    OutlinedTextField(
        value = docReason.value,
        onValueChange = { docReason.value = it },
        label = { Text(
            "سبب الإرجاع",
        ) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

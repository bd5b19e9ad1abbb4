/*
 * Renders a full-width, single-line text field for the action taken on an alert, with the text
 * stored in state the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Form item: single-line field for the action taken on the alert. */
@Suppress("FunctionName")
internal class AlertActionTakenItem(
    private val alertActionTaken: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Each edit is stored as typed, with no trimming or checking, so whatever reads
        // alertActionTaken gets the raw text.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = alertActionTaken.value,
            onValueChange = { alertActionTaken.value = it },
            label = { Text("Action taken") },
            singleLine = true,
        )
    }
}

/*
 * Renders a single-line, full-width text field bound to the caller's stopReason state for the
 * production-stop reason.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Production-stop reason. */
internal class StopReasonItem(
    private val stopReason: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each edit is stored as typed with no trimming or check, so an empty or blank reason
        // reaches stopReason unchanged.
        OutlinedTextField(
            value = stopReason.value, onValueChange = { stopReason.value = it },
            label = { Text("سبب الإيقاف") }, singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/*
 * Renders a single-line, full-width text field bound to the caller's stopDesc state, which holds
 * the free-text stoppage description.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Stoppage description. */
internal class StopDescItem(
    private val stopDesc: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Every edit is written to stopDesc unfiltered, and reading stopDesc.value here makes the
        // field recompose with the new text.
        OutlinedTextField(
            value = stopDesc.value, onValueChange = { stopDesc.value = it },
            label = { Text("الوصف") }, singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

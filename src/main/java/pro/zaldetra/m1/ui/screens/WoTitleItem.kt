/*
 * Renders a single-line, full-width text field bound to the caller's woTitle state for the work
 * order's title.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Work-order title. */
internal class WoTitleItem(
    private val woTitle: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each edit replaces woTitle.value whole, and reading that value here recomposes the field
        // with the new text.
        OutlinedTextField(
            value = woTitle.value, onValueChange = { woTitle.value = it },
            label = { Text("وصف العطل") }, singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

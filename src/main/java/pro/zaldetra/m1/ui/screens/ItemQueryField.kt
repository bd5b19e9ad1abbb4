/*
 * Renders a single-line outlined search field inside a lazy list item. It reads its text from
 * itemQuery and writes every edit straight back to it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Single-line search field bound to the item query state.
internal class ItemQueryField(
    private val itemQuery: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Each edit replaces itemQuery.value with the raw text, untrimmed, so the field always
        // shows what the state holds.
        OutlinedTextField(
            value = itemQuery.value,
            onValueChange = { itemQuery.value = it },
            label = { Text("ابحث عن صنف") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/*
 * Lays out two decimal-keyboard text fields in one row inside a lazy list item. Each field is
 * bound both ways to its own MutableState string: the left edits wbImpurityPct and the right edits
 * wbPriceTonEgp.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

// Two equally weighted decimal fields side by side.
internal class WbPricesRow(
    private val wbImpurityPct: MutableState<String>,
    private val wbPriceTonEgp: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A weight of 1f on each field splits the row's width evenly after the 8.dp gap.
        // Alignment.Top keeps the fields' tops level if one grows taller, since neither is
        // single-line.
        Row(Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // KeyboardType.Decimal only picks the soft keyboard; any typed text, including
            // non-numeric text, is stored as it is.
            OutlinedTextField(
                value = wbImpurityPct.value,
                onValueChange = { wbImpurityPct.value = it },
                label = { Text("شوائب %") },
                singleLine = false,
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            OutlinedTextField(
                value = wbPriceTonEgp.value,
                onValueChange = { wbPriceTonEgp.value = it },
                label = { Text("سعر الطن") },
                singleLine = false,
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
    }
}

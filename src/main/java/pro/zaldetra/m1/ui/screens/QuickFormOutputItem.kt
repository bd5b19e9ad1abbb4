/*
 * Renders one numeric text field for the standard output at a given lazy list index. The field's
 * text comes from the shared coOutputs map, keyed by the output's item id. Its label shows a
 * quantity worked out from the chosen order's input weight.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import pro.zaldetra.m1.data.QuickOrderOutputDetail
import pro.zaldetra.m1.data.QuickStandardOutput

class QuickFormOutputItem(
    private val items: List<QuickStandardOutput>,
    private val chosenOrder: QuickOrderOutputDetail?,
    private val coOutputs: SnapshotStateMap<String, String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val output = items[index]
        // Scales the yield percent by the order's input kg, or by 1000 when no order is chosen,
        // then rounds. For example, 1000 at 12.5% gives 125, and 500 at 12.5% gives 62.5, which
        // rounds to 63.
        val qty = Math.round((chosenOrder?.inputKg ?: 1000) * output.yieldPct / 100.0)
        // An output with no entry in coOutputs shows an empty field. remember(output) keeps one
        // change handler per output across recompositions and builds a new one only when the
        // output changes.
        OutlinedTextField(
            value = coOutputs[output.itemId] ?: "",
            onValueChange = remember(output) { QuickOutputChanged(coOutputs, output) },
            modifier = Modifier.fillMaxWidth(),
            label = { QuickOutputLabel(output = output, qty = qty) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

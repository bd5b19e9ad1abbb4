/*
 * Renders one lazy list item with two text fields, each bound to a caller-owned string state that
 * the field reads on every recomposition and overwrites on every edit. The decimal keyboard is
 * only an input hint, so the states can still hold empty or non-numeric text, and nothing here
 * parses it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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

// Impurity percentage and price per ton, side by side in one row.
internal class ScrapWeighbridgeRowFields(
    private val impurityPct: MutableState<String>,
    private val pricePerTon: MutableState<String>,
) {
    /**
     * The LazyItemScope receiver only limits where this can be called. The body never uses it, and
     * the weight modifiers come from the Row's own scope.
     */
    @Composable
    fun LazyItemScope.Content() {
        // spacedBy puts the 8 dp gap only between the fields, not at the row's edges.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both fields use weight(1f), so they split the width left after the gap equally. For
            // example, a 328 dp row gives each field 160 dp.
            OutlinedTextField(
                value = impurityPct.value,
                onValueChange = {
                    impurityPct.value = it
                },
                label = { Text("Impurity %") },
                singleLine = true,
                modifier = Modifier.weight(1f),
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                    ),
            )
            // Set up the same way as the impurity field. The label marks the value as Egyptian
            // pounds per ton.
            OutlinedTextField(
                value = pricePerTon.value,
                onValueChange = {
                    pricePerTon.value = it
                },
                label = { Text("EGP / ton") },
                singleLine = true,
                modifier = Modifier.weight(1f),
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                    ),
            )
        }
    }
}

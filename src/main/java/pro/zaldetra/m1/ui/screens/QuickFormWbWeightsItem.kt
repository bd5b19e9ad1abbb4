/*
 * Shows the gross and tare kilogram fields side by side in one row, each bound to its own
 * caller-owned MutableState. Both fields use the number keyboard and store their text unparsed.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

internal class QuickFormWbWeightsItem(
    private val wbGrossKg: MutableState<String>,
    private val wbTareKg: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier
        ) {
            OutlinedTextField(
                value = wbGrossKg.value,
                onValueChange = { wbGrossKg.value = it },
                label = QuickScreenLabels.grossKgLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f)
            )
            OutlinedTextField(
                value = wbTareKg.value,
                onValueChange = { wbTareKg.value = it },
                label = QuickScreenLabels.tareKgLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/*
 * Shows one lazy-list field for downtime in minutes. It keeps the raw text in a string state owned
 * by the caller, and each edit overwrites that state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun LazyItemScope.QuickFormDowntimeMinItem(
    woDowntimeMin: MutableState<String>
) {
    // The number keyboard is only a hint, so woDowntimeMin can hold empty or non-numeric text. The
    // caller must convert it to minutes.
    OutlinedTextField(
        value = woDowntimeMin.value,
        onValueChange = { woDowntimeMin.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(text = "مدة التوقف (دقائق)") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

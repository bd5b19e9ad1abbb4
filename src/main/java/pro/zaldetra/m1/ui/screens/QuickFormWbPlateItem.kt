/*
 * Shows a full-width, single-line text field for the plate number, tied to the caller's wbPlate
 * state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.QuickFormWbPlateItem(
    wbPlate: MutableState<String>,
) {
    // Every change replaces wbPlate.value with the raw text as typed. Nothing here trims or checks
    // the format.
    OutlinedTextField(
        value = wbPlate.value,
        onValueChange = { wbPlate.value = it },
        label = { Text("رقم اللوحة") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

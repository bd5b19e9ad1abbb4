/*
 * Renders a full-width text field for an hours figure, bound to caller-owned state that holds it
 * as text.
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

/** Form item: hours entered with a decimal keyboard. */
@Suppress("FunctionName")
internal class RhHoursItem(
    private val rhHours: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The decimal keyboard only limits which keys are offered and does not filter the text, so
        // pasted input such as "2,5h" can still reach rhHours, and any number must be parsed from
        // it by the code that reads it.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = rhHours.value,
            onValueChange = { rhHours.value = it },
            label = { Text("Hours") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )
    }
}

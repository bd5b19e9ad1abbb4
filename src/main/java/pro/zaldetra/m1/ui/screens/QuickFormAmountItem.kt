/*
 * Shows the quick form's amount field, bound to a MutableState the caller owns: typing writes into
 * it and the next recomposition reads it back.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

internal class QuickFormAmountItem(
    private val amount: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = amount.value,
            onValueChange = { amount.value = it },
            label = QuickScreenLabels.amountLabel,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

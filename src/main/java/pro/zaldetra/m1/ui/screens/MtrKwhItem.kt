/*
 * Renders a full-width text field whose text lives in the caller's mtrKwh state, so the entered
 * meter reading survives outside this item.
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

/** Meter reading (kWh). */
internal class MtrKwhItem(
    private val mtrKwh: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // KeyboardType.Number only picks the soft keyboard; every edit is stored as typed, so
        // mtrKwh stays an unparsed String that the calling code has to read and convert.
        OutlinedTextField(
            value = mtrKwh.value, onValueChange = { mtrKwh.value = it },
            label = { Text("قراءة العداد (كيلوواط ساعة)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

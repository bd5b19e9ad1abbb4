/*
 * Renders a button that closes one production order. It reads the output weight from shared text
 * state, passes it to a caller-supplied callback, and then resets the shared closing-order state
 * to null.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.theme.Amber500

internal class CloseOrderButton(
    private val onCloseOrder: (String, List<Pair<String, Int>>) -> Unit,
    private val order: ProductionOrderDto,
    private val outputKgText: MutableState<String>,
    private val closingOrder: MutableState<ProductionOrderDto?>,
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                val kg = outputKgText.value.toIntOrNull() ?: 0
                val outputs = listOf("output_item_default" to kg)
                onCloseOrder(order.id, outputs)
                closingOrder.value = null
            },
            colors = ButtonDefaults.buttonColors(containerColor = Amber500),
            content = { Text("إغلاق") },
        )
    }
}

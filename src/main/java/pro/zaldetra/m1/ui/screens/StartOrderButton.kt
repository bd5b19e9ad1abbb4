/*
 * Renders a button that starts one production order. It reads the input weight from shared text
 * state and passes it with the order id to the caller's callback, then clears the shared
 * starting-order state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.theme.Emerald600

internal class StartOrderButton(
    private val onStartOrder: (String, Int) -> Unit,
    private val order: ProductionOrderDto,
    private val inputKgText: MutableState<String>,
    private val startingOrder: MutableState<ProductionOrderDto?>,
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                val kg = inputKgText.value.toIntOrNull() ?: 0
                onStartOrder(order.id, kg)
                startingOrder.value = null
            },
            colors = ButtonDefaults.buttonColors(containerColor = Emerald600),
            content = { Text("بدء") },
        )
    }
}

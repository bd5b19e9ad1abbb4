/*
 * Draws one production order row in a lazy list. It casts the list element at the given index to
 * an order, builds that order's action handlers, and passes them to the order card. The start,
 * close, stage and handover handlers are built around the screen's mutable state holders passed in
 * here.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.ProductionOrderDto

class ProductionOrderItem(
    private val items: List<*>,
    private val onPrintPath: (String, String) -> Unit,
    private val startingOrder: MutableState<ProductionOrderDto?>,
    private val inputKgText: MutableState<String>,
    private val closingOrder: MutableState<ProductionOrderDto?>,
    private val outputKgText: MutableState<String>,
    private val stageOrder: MutableState<ProductionOrderDto?>,
    private val targetStage: MutableState<String>,
    private val handoverOrder: MutableState<ProductionOrderDto?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if the element is not a ProductionOrderDto. The index must be within the list.
        val order = items[index] as ProductionOrderDto
        // Each handler is remembered per order and rebuilt only when the order changes.
        val onStart = remember(order) { StartOrderClick(order, startingOrder, inputKgText) }
        val onClose = remember(order) { CloseOrderClick(order, closingOrder, outputKgText) }
        val onStage = remember(order) { StageOrderClick(order, stageOrder, targetStage) }
        val onHandover = remember(order) { HandoverOrderClick(order, handoverOrder) }
        // Also keyed on the callback, so a new onPrintPath builds a fresh action.
        val onPrint = remember(onPrintPath, order) { PrintOrderAction(onPrintPath, order) }
        ProductionOrderCard(order, onStart, onClose, onStage, onHandover, onPrint)
    }
}

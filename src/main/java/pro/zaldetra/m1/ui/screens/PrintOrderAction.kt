/*
 * When invoked, hands the order's print route and a title containing its order number to the print
 * callback.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.ProductionOrderDto

internal class PrintOrderAction(
    private val onPrintPath: (String, String) -> Unit,
    private val order: ProductionOrderDto,
) : () -> Unit {
    override fun invoke() {
        onPrintPath(
            "/app/plant/production/${order.id}/print",
            "أمر إنتاج ${order.orderNumber}",
        )
    }
}

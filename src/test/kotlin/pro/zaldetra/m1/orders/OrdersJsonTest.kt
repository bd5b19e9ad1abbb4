package pro.zaldetra.m1.orders

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.parsePurchasingOrder
import pro.zaldetra.m1.data.parseSalesOrder

class OrdersJsonTest {
    @Test
    fun anOrderWithoutPaymentsOwesItsTotalAndAnUnknownStatusReadsAsDraft() {
        val po = parsePurchasingOrder(JSONObject("""{"id":"p","code":"PO-9","totalAmount":900,"status":"LOST","itemCount":1}"""))
        assertEquals(900.0, po.remainingAmount, 0.0)
        assertEquals(OrderStatus.DRAFT, po.status)
        val so = parseSalesOrder(JSONObject("""{"id":"s","totalAmount":10,"status":"PAID","directExpenses":[{"id":"e","amount":5,"isLandedCost":false}]}"""))
        assertEquals(OrderStatus.PAID, so.status)
        assertFalse(so.directExpenses.single().isLandedCost)
    }
}

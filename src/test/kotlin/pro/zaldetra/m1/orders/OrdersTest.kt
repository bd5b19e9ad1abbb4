/*
 * Drives the sales, purchasing, finance and inventory screens through the UI helpers inherited
 * from AppTest. Each test checks the outcome in up to three places: text on screen, the app's
 * state object, and in one case the server's stored JSON. Each test signs in as a role, opens a
 * tab and waits for text that only appears once the server's reply has been drawn, so the waits
 * also act as assertions. The supplier-payment tests use openOrders to watch the purchasing orders
 * that still owe money.
 */
package pro.zaldetra.m1.orders

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Sales, purchasing, inventory, finance, direct expenses and supplier payments as a user does them, against the seed of stubs/seed/orders.json (company comp_4). */
class OrdersTest : AppTest() {
    /**
     * A getter rather than a stored value, so every call recounts the current state, which lets
     * waitFor see the count change. An order whose remainingAmount is exactly 0.0 no longer counts
     * as open.
     */
    private val openOrders get() = state.purchasingOrders.count { it.remainingAmount > 0.0 }


    @Test
    fun cartOfTwoItemsBecomesASalesOrderWithTheServersTotalAndTakesASellingExpense() {
        signInAs("u_sales")
        openTab(AppNavTab.SALES)
        click("أمر توريد جديد")
        click("شركة المقاولون المتحدون")
        type("كمية أسمنت بورتلاندي", "4")
        type("كمية مواسير PVC 20 مم", "100")
        click("إنشاء أمر التوريد")
        // 4 × 2,850 + 100 × 45 at the stored unit prices; the newest order comes first.
        waitForText("الإجمالي: 15,900.00 ج.م")
        click("مصروف بيع")
        type("المبلغ", "300")
        click("حفظ المصروف")
        waitForText("نقل للعميل: 300.00 ج.م")
        // first() is the order just created, because the newest order comes first. single() also
        // proves that no other expense was attached to it.
        assertEquals(300L, state.salesOrders.first().directExpenses.single().amount)
    }

    @Test
    fun aRefusedCartKeepsItsQuantities() {
        signInAs("u_sales")
        openTab(AppNavTab.SALES)
        click("أمر توريد جديد")
        type("كمية أسمنت بورتلاندي", "4")
        click("إنشاء أمر التوريد")
        // No customer was picked, so the server rejects the order and its message comes back as a
        // toast.
        waitForToast("الحقل مطلوب: customerId")
        // The cart stays open with its quantity: 4 × 2,850.
        click("شركة المقاولون المتحدون")
        click("إنشاء أمر التوريد")
        waitForText("الإجمالي: 11,400.00 ج.م")
        // The create button is gone once the order is accepted, which shows that the cart closes
        // only on success.
        assertTrue(gone("إنشاء أمر التوريد"))
    }

    @Test
    fun theDashboardsExpenseGoesToThePickedOrderAndIntoTheTradeReport() {
        signInAs("u_finance")
        click("تسجيل مصروف مباشر")
        click("SO-201")
        type("المبلغ", "750")
        click("حفظ المصروف")
        waitForToast("تم تسجيل مصروف البيع على الأمر")
        openTab(AppNavTab.FINANCE)
        // The expected total of 1,950.00 includes the 750 just saved on the picked order.
        waitForText("• نقل للعميل: 1,950.00 ج.م")
    }

    @Test
    fun landedCostAddedToAPurchasingOrderShowsOnIt() {
        signInAs("u_purchasing")
        openTab(AppNavTab.PURCHASING)
        click("تكلفة وصول")
        click("تخليص")
        type("المبلغ", "1250")
        click("تحويل بنكي")
        click("حفظ المصروف")
        waitForText("تخليص: 1,250.00 ج.م")
        assertTrue(state.purchasingOrders.first { it.code == "PO-101" }.directLandedCosts.any { it.amount == 1250L && it.isLandedCost })
        // The new cost is checked twice: in the app state, and in the server's stored order. In
        // the stored order it is the last entry of directLandedCosts, which shows that the chosen
        // payment mode was sent.
        val stored = server.store.list("purchasingOrders").first { it.optString("code") == "PO-101" }.getJSONArray("directLandedCosts")
        assertEquals("تحويل بنكي", stored.getJSONObject(stored.length() - 1).getString("paymentMode"))
    }

    @Test
    fun payingPartLowersTheRemainderAndPayingTheRestClosesTheOrderForTheBadge() {
        signInAs("u_purchasing")
        openTab(AppNavTab.PURCHASING)
        waitFor { openOrders == 3 }
        click("سداد المورد")
        type("مبلغ السداد", "5000")
        click("ترحيل السداد")
        // The order owed 12,500, so paying 5,000 leaves 7,500. That is still above zero, so the
        // count of open orders stays at 3.
        waitForText("المتبقي: 7,500.00 ج.م")
        assertEquals(3, openOrders)
        click("سداد المورد")
        type("مبلغ السداد", "7500")
        click("ترحيل السداد")
        // Paying the remaining 7,500 brings the order to zero and drops it from openOrders. The
        // newest finance voucher is the payment voucher, recognised by its code prefix.
        waitFor { openOrders == 2 }
        assertEquals("PV-", state.financeVouchers.first().code.take(3))
    }

    @Test
    fun paymentWithoutAmountComesBackWithTheServersMessage() {
        signInAs("u_finance")
        openTab(AppNavTab.PURCHASING)
        click("سداد المورد")
        click("ترحيل السداد")
        waitForToast("الحقل مطلوب: amount")
        // After a refused payment the sheet stays open and PO-102 keeps its full remainder, so
        // nothing was applied locally.
        assertTrue(state.showSupplierPaymentSheet)
        assertEquals(12500.0, state.purchasingOrders.first { it.code == "PO-102" }.remainingAmount, 0.0)
    }

    @Test
    fun settleOnTheFinanceTabOpensTheFirstUnpaidOrder() {
        signInAs("u_finance")
        openTab(AppNavTab.FINANCE)
        waitForText("PV-401")
        click("سداد فاتورة مورد")
        // The settle button opens the payment sheet for PO-102, the first order still owing money.
        waitForText("سداد المورد PO-102")
    }

    @Test
    fun inventoryMarksLowStockListsDeliveryNotesAndInspectOpensTheFirstOrder() {
        signInAs("u_store")
        openTab(AppNavTab.INVENTORY)
        // 12 below a minimum of 15, and 150 exactly at its minimum.
        waitForText("5 صنف • 2 تحت الحد الأدنى")
        click("فحص وارد")
        waitForText("تكلفة وصول على PO-101")
        // The delivery notes follow the items in the tab's list.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("الأصناف والأرصدة")))
            .performScrollToNode(hasText("GRN-302"))
    }
}

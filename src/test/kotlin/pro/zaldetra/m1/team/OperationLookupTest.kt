/*
 * Checks OperationLookup's rules against a fixed AppUiState built in memory. find matches a typed
 * code against purchase orders, sales orders, delivery notes and finance vouchers, and returns a
 * summary whose amount and extra fields depend on the caller's role. isAuthorized and assignedRole
 * map an operation's code or Arabic name to the role allowed to act on it. The single 250 expense
 * is attached to both a purchase and a sales order, and the code X-1 exists in both, so the search
 * order and role filtering can be observed.
 */
package pro.zaldetra.m1.team

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pro.zaldetra.m1.data.DeliveryNoteItem
import pro.zaldetra.m1.data.DirectExpense
import pro.zaldetra.m1.data.FinanceVoucher
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.OperationLookup

class OperationLookupTest {
    private val cost = DirectExpense(id = "e", typeTitleArabic = "نقل", amount = 250, date = "2026-02-01")
    private val state = AppUiState(
        purchasingOrders = listOf(
            PurchasingOrder(id = "p1", code = "PO-7", supplierName = "مورد", totalAmount = 1234.5, status = OrderStatus.APPROVED, date = "d", itemCount = 2, directLandedCosts = listOf(cost)),
            PurchasingOrder(id = "p2", code = "X-1", supplierName = "مورد آخر", totalAmount = 10.0, status = OrderStatus.DRAFT, date = "d", itemCount = 1),
        ),
        salesOrders = listOf(
            SalesOrder(id = "s1", code = "SO-8", customerName = "عميل", totalAmount = 500.0, status = OrderStatus.DELIVERED, date = "d", itemCount = 1, directExpenses = listOf(cost)),
            SalesOrder(id = "s2", code = "X-1", customerName = "عميل آخر", totalAmount = 20.0, status = OrderStatus.DRAFT, date = "d", itemCount = 1),
        ),
        deliveryNotes = listOf(DeliveryNoteItem(id = "g", noteNumber = "GRN-9", customerName = "عميل", siteName = "المخزن الرئيسي", date = "d", itemCount = 3)),
        financeVouchers = listOf(FinanceVoucher(id = "v", code = "PV-4", typeArabic = "سند صرف", partyName = "مورد", amount = 99.0, date = "d", accountName = "البنك")),
    )

    @Test
    fun codesMatchWhateverTheirCaseOrHashAndBlankOnesMatchNothing() {
        // Surrounding spaces and a leading # are stripped and case is ignored before matching, so
        // " #po-7 " finds PO-7.
        assertEquals("أمر شراء PO-7", OperationLookup.find(" #po-7 ", state, "OWNER")?.title)
        // A lone # leaves nothing to match and gives null rather than matching every code.
        assertNull(OperationLookup.find("#", state, "OWNER"))
        assertNull(OperationLookup.find("PO-404", state, "OWNER"))
        assertEquals("purchase orders are searched first", AppNavTab.PURCHASING, OperationLookup.find("X-1", state, "OWNER")?.targetTab)
    }

    @Test
    fun amountsAndCostsShowOnlyToTheRolesThatMaySeeThem() {
        val forPurchasing = OperationLookup.find("PO-7", state, "PURCHASING_MANAGER")!!
        // Amounts get a thousands separator and two decimals: 1234.5 becomes 1,234.50, followed by
        // the currency suffix.
        assertEquals("1,234.50 ج.م", forPurchasing.amountText)
        // The purchasing role also sees landed costs, with the 250 expense formatted the same way.
        assertTrue(forPurchasing.extra.contains("تكاليف الوصول" to "250.00 ج.م"))
        val forStore = OperationLookup.find("PO-7", state, "STORE_KEEPER")!!
        // A store keeper gets no amount, and the only extra is the item count.
        assertNull(forStore.amountText)
        assertEquals(listOf("عدد البنود" to "2"), forStore.extra)

        val forSales = OperationLookup.find("SO-8", state, "SALES_MANAGER")!!
        assertEquals("500.00 ج.م", forSales.amountText)
        assertFalse("selling expenses are for finance", forSales.extra.any { it.first == "مصروفات بيع" })
        // The accountant sees the selling expenses that are hidden from the sales manager.
        assertTrue(OperationLookup.find("SO-8", state, "ACCOUNTANT")!!.extra.contains("مصروفات بيع" to "250.00 ج.م"))

        // Delivery notes also match without regard to case and are visible to a sales manager; the
        // first extra is the site name and the target tab is inventory.
        val note = OperationLookup.find("grn-9", state, "SALES_MANAGER")!!
        assertEquals(listOf("إذن صرف GRN-9", "المخزن الرئيسي", AppNavTab.INVENTORY), listOf(note.title, note.extra.first().second, note.targetTab))
        assertEquals("سند صرف PV-4", OperationLookup.find("PV-4", state, "FINANCE_MANAGER")?.title)
        assertNull("vouchers are for finance only", OperationLookup.find("PV-4", state, "PURCHASING_MANAGER"))
    }

    @Test
    fun eachKindOfOperationIsForItsOwnRoleAndFinanceMayDoAll() {
        // Role names are compared without regard to case, so store_keeper is accepted.
        assertTrue(OperationLookup.isAuthorized("GRN-9", "store_keeper"))
        assertFalse(OperationLookup.isAuthorized("GRN-9", "SALES_MANAGER"))
        // Text holding both markers is judged by the delivery-note one, which is tested before the
        // purchase one.
        assertTrue("GRN wins over PO", OperationLookup.isAuthorized("GRN-PO", "STORE_KEEPER"))
        // Arabic operation names are recognised as well as code markers.
        assertTrue(OperationLookup.isAuthorized("إذن صرف", "STORE_KEEPER"))
        // The marker also matches in lower case with nothing after it.
        assertTrue(OperationLookup.isAuthorized("po", "PURCHASING_MANAGER"))
        // This Arabic name counts as a sales operation and belongs to the sales manager.
        assertTrue(OperationLookup.isAuthorized("أمر توريد", "SALES_MANAGER"))
        assertFalse(OperationLookup.isAuthorized("SO-8", "PURCHASING_MANAGER"))
        // COMPANY_PARTNER is authorized for any text, even text with no known marker.
        assertTrue(OperationLookup.isAuthorized("anything", "COMPANY_PARTNER"))
        assertFalse(OperationLookup.isAuthorized("PV-4", "SALES_MANAGER"))
        // A null role is never authorized.
        assertFalse(OperationLookup.isAuthorized("PO-7", null))

        // assignedRole returns the Arabic title of the responsible role, for codes and Arabic
        // words alike.
        assertEquals(
            listOf("أمين المخزن", "مسؤول المشتريات", "مدير المبيعات", "المدير المالي"),
            listOf("GRN-1", "شراء", "بيع", "PV-4").map(OperationLookup::assignedRole),
        )
    }
}

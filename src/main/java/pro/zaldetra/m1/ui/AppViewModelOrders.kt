package pro.zaldetra.m1.ui

import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseDeliveryNote
import pro.zaldetra.m1.data.parseFinanceVoucher
import pro.zaldetra.m1.data.parseInventoryItem
import pro.zaldetra.m1.data.parsePurchasingOrder
import pro.zaldetra.m1.data.parseSalesOrder
import pro.zaldetra.m1.data.parseTradeReport

// Sales, purchasing, stores and finance: the lists of the four tabs and the two sheets' posts.

/** Orders, stock, delivery notes, vouchers and the trade report, all from one answer. */
private suspend fun AppViewModel.fetchOrders() {
    val j = api.get("/api/trade/overview")
    update { s ->
        s.copy(
            salesOrders = objects(j.optJSONArray("salesOrders")).map(::parseSalesOrder),
            purchasingOrders = objects(j.optJSONArray("purchasingOrders")).map(::parsePurchasingOrder),
            inventoryItems = objects(j.optJSONArray("inventoryItems")).map(::parseInventoryItem),
            deliveryNotes = objects(j.optJSONArray("deliveryNotes")).map(::parseDeliveryNote),
            financeVouchers = objects(j.optJSONArray("financeVouchers")).map(::parseFinanceVoucher),
            tradeReport = j.optJSONObject("tradeReport")?.let(::parseTradeReport),
        )
    }
}

fun AppViewModel.loadOrders() = launchCall { fetchOrders() }

/** With no order (the dashboard's shortcut) the sheet asks for one; picking it opens the sheet again on that order. */
fun AppViewModel.openDirectExpenseSheet(salesOrder: SalesOrder? = null, purchasingOrder: PurchasingOrder? = null) =
    update { it.copy(showDirectExpenseSheet = true, selectedSalesOrder = salesOrder, selectedPurchasingOrder = purchasingOrder) }

fun AppViewModel.closeDirectExpenseSheet() =
    update { it.copy(showDirectExpenseSheet = false, selectedSalesOrder = null, selectedPurchasingOrder = null) }

/** A purchasing order's expense is a landed cost; a sales order's is a selling expense. */
fun AppViewModel.submitDirectExpense(orderId: String, expenseType: String, amount: Double?, notes: String, paymentMode: String, isPurchasing: Boolean) =
    launchCall(showLoading = true) {
        val path = if (isPurchasing) "/api/trade/purchasing-orders/$orderId/landed-costs" else "/api/trade/sales-orders/$orderId/expenses"
        api.post(path, JSONObject().put("expenseType", expenseType).put("amount", amount).put("notes", notes).put("paymentMode", paymentMode))
        closeDirectExpenseSheet()
        update { it.copy(toastMessage = if (isPurchasing) "تم تحميل تكلفة الوصول على الأمر" else "تم تسجيل مصروف البيع على الأمر") }
        fetchOrders()
    }

fun AppViewModel.openSupplierPaymentSheet(order: PurchasingOrder) =
    update { it.copy(showSupplierPaymentSheet = true, selectedPurchasingOrder = order) }

fun AppViewModel.closeSupplierPaymentSheet() =
    update { it.copy(showSupplierPaymentSheet = false, selectedPurchasingOrder = null) }

/** Posts a payment voucher on the order; the server answers with the order's new paid and remaining amounts. */
fun AppViewModel.submitSupplierPayment(poId: String, amount: Double?, account: String, voucherNo: String, notes: String) =
    launchCall(showLoading = true) {
        val body = JSONObject().put("amount", amount).put("account", account).put("voucherNo", voucherNo).put("notes", notes)
        val voucher = api.post("/api/trade/purchasing-orders/$poId/payments", body)
        closeSupplierPaymentSheet()
        update { it.copy(toastMessage = "تم ترحيل سند الصرف ${voucher.optString("code")}") }
        fetchOrders()
    }

/** A new sales order for [customerId] from the cart: item id → quantity; the server prices it. [onCreated] runs once it is made. */
fun AppViewModel.createSalesOrderWithSelection(customerId: String, selections: Map<String, Double>, onCreated: () -> Unit) =
    launchCall(showLoading = true) {
        val lines = JSONArray()
        selections.forEach { (itemId, quantity) -> lines.put(JSONObject().put("itemId", itemId).put("quantity", quantity)) }
        val order = api.post("/api/trade/sales-orders", JSONObject().put("customerId", customerId).put("lines", lines))
        onCreated()
        update { it.copy(toastMessage = "تم إنشاء أمر التوريد ${order.optString("code")}") }
        fetchOrders()
    }

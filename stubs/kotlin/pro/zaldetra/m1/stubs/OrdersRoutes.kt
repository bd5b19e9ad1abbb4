package pro.zaldetra.m1.stubs

import org.json.JSONArray
import org.json.JSONObject

// Stand-in for the trade part of the server (seed/orders.json): sales and purchasing orders, stock
// items, delivery notes, vouchers and the trade report. It stores new sales orders, expenses
// charged to an order and supplier payments, keeps each order's paid and remaining amounts in step
// with the payments it stores, and sums the report's costs by kind from the stored expenses.

/** Stores an expense on an order's [listKey] and answers with the order. */
private fun Call.addExpense(collection: String, listKey: String, landed: Boolean): JSONObject {
    val order = find(collection, param("id"))
    require("expenseType", "amount")
    val expense = JSONObject()
        .put("id", store.newId("expenses"))
        .put("typeTitleArabic", body.getString("expenseType"))
        .put("amount", body.getDouble("amount"))
        .put("notes", body.optString("notes"))
        .put("paymentMode", body.optString("paymentMode"))
        .put("date", store.today())
        .put("isLandedCost", landed)
    val list = order.optJSONArray(listKey) ?: JSONArray().also { order.put(listKey, it) }
    list.put(expense)
    return order
}

/** The stored orders' expenses on [listKey], summed by kind in minor units. */
private fun Call.costsByKind(collection: String, listKey: String): JSONArray {
    val sums = linkedMapOf<String, Long>()
    mine(collection).flatMap { it.optJSONArray(listKey).toObjectList() }.forEach { expense ->
        sums.merge(expense.getString("typeTitleArabic"), Math.round(expense.getDouble("amount") * 100), Long::plus)
    }
    return JSONArray(sums.map { (kind, minor) -> JSONObject().put("kind", kind).put("amountMinor", minor) })
}

internal fun StubServer.ordersRoutes() {
    store.seed("orders")

    route("GET", "/api/trade/overview") { call ->
        JSONObject()
            // Orders and vouchers are stored oldest first and listed newest first.
            .put("salesOrders", call.mine("salesOrders").reversed().toJsonArray())
            .put("purchasingOrders", call.mine("purchasingOrders").toJsonArray())
            .put("inventoryItems", call.mine("inventoryItems").toJsonArray())
            .put("deliveryNotes", call.mine("deliveryNotes").toJsonArray())
            .put("financeVouchers", call.mine("financeVouchers").reversed().toJsonArray())
            .put("tradeReport", call.mine("tradeReports").firstOrNull()?.let { JSONObject(it.toString()) }
                ?.put("landedCostsByKind", call.costsByKind("purchasingOrders", "directLandedCosts"))
                ?.put("sellingCostsByKind", call.costsByKind("salesOrders", "directExpenses")))
    }

    // A cart becomes an order: each line priced at the item's stored unit price.
    route("POST", "/api/trade/sales-orders") { call ->
        call.require("customerId", "lines")
        val customer = call.find("customers", call.body.getString("customerId"))
        val cart = call.body.getJSONArray("lines")
        if (cart.length() == 0) throw HttpError(400, "السلة فارغة: أضف صنفاً بكمية")
        val lines = JSONArray()
        var total = 0.0
        for (i in 0 until cart.length()) {
            val line = cart.getJSONObject(i)
            val item = call.find("inventoryItems", line.optString("itemId"))
            val quantity = line.optDouble("quantity", 0.0)
            val price = item.optDouble("unitPriceEgp", 0.0)
            total += quantity * price
            lines.put(JSONObject().put("itemId", item.getString("id")).put("nameArabic", item.optString("nameArabic"))
                .put("quantity", quantity).put("unitPriceEgp", price))
        }
        call.add("salesOrders", JSONObject()
            .put("code", store.nextNumber("SO"))
            .put("customerName", customer.optString("name"))
            .put("partyId", customer.getString("id"))
            .put("totalAmount", total)
            .put("status", "DRAFT")
            .put("date", store.today())
            .put("itemCount", lines.length())
            .put("lines", lines))
    }

    route("POST", "/api/trade/sales-orders/{id}/expenses") { call -> call.addExpense("salesOrders", "directExpenses", landed = false) }

    route("POST", "/api/trade/purchasing-orders/{id}/landed-costs") { call ->
        call.addExpense("purchasingOrders", "directLandedCosts", landed = true)
    }

    // A payment is a voucher; the order's paid amount rises and its remainder falls by as much.
    route("POST", "/api/trade/purchasing-orders/{id}/payments") { call ->
        val order = call.find("purchasingOrders", call.param("id"))
        call.require("amount", "account")
        val amount = call.body.getDouble("amount")
        val paid = order.optDouble("paidAmount", 0.0) + amount
        val remaining = order.optDouble("remainingAmount", order.optDouble("totalAmount", 0.0)) - amount
        order.put("paidAmount", paid).put("remainingAmount", remaining)
            .put("status", if (remaining <= 0.0) "PAID" else "PARTIALLY_PAID")
        call.add("financeVouchers", JSONObject()
            .put("code", call.body.optString("voucherNo").ifBlank { store.nextNumber("PV") })
            .put("typeArabic", "سند صرف")
            .put("partyName", order.optString("supplierName"))
            .put("amount", amount)
            .put("date", store.today())
            .put("accountName", call.body.getString("account"))
            .put("notes", call.body.optString("notes").ifBlank { "سداد ${order.optString("code")}" }))
    }
}

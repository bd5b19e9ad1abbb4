/*
 * Maps the server's trade answers onto models: sales and purchase orders with their direct costs,
 * stock items, delivery notes, vouchers and the trade report. Every field uses an opt getter with
 * an empty, zero or 0.0 fallback, so one incomplete record does not fail a list. Order status
 * codes match enum names exactly and fall back to DRAFT. Nested arrays are read through objects
 * and mapped one by one.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

// Parsers for the trade answers of the server: orders, stock, delivery notes, vouchers, report.

/** An unknown status code reads as a draft rather than failing the whole list. */
fun parseOrderStatus(code: String): OrderStatus = OrderStatus.entries.firstOrNull { it.name == code } ?: OrderStatus.DRAFT

/**
 * isLandedCost defaults to true when the key is missing.
 */
fun parseDirectExpense(j: JSONObject) = DirectExpense(
    id = j.optString("id"),
    typeTitleArabic = j.optString("typeTitleArabic"),
    amount = j.optLong("amount"),
    date = j.optString("date"),
    isLandedCost = j.optBoolean("isLandedCost", true),
)

/**
 * The amount is a Double; expenses reuse parseDirectExpense.
 */
fun parseSalesOrder(j: JSONObject) = SalesOrder(
    id = j.optString("id"),
    code = j.optString("code"),
    customerName = j.optString("customerName"),
    partyId = j.optString("partyId"),
    totalAmount = j.optDouble("totalAmount", 0.0),
    status = parseOrderStatus(j.optString("status")),
    date = j.optString("date"),
    itemCount = j.optInt("itemCount"),
    directExpenses = objects(j.optJSONArray("directExpenses")).map(::parseDirectExpense),
)

fun parsePurchasingOrder(j: JSONObject): PurchasingOrder {
    // The total is read first so the remaining amount can default to it, e.g. totalAmount 1200
    // without remainingAmount gives 1200 remaining and 0 paid.
    val total = j.optDouble("totalAmount", 0.0)
    return PurchasingOrder(
        id = j.optString("id"),
        code = j.optString("code"),
        supplierName = j.optString("supplierName"),
        totalAmount = total,
        status = parseOrderStatus(j.optString("status")),
        date = j.optString("date"),
        itemCount = j.optInt("itemCount"),
        directLandedCosts = objects(j.optJSONArray("directLandedCosts")).map(::parseDirectExpense),
        paidAmount = j.optDouble("paidAmount", 0.0),
        remainingAmount = j.optDouble("remainingAmount", total),
    )
}

fun parseInventoryItem(j: JSONObject) = InventoryItem(
    id = j.optString("id"),
    code = j.optString("code"),
    nameArabic = j.optString("nameArabic"),
    category = j.optString("category"),
    unit = j.optString("unit"),
    currentStock = j.optDouble("currentStock", 0.0),
    minStock = j.optDouble("minStock", 0.0),
    warehouseName = j.optString("warehouseName"),
    unitPriceEgp = j.optDouble("unitPriceEgp", 0.0),
)

/**
 * A missing or JSON-null status becomes a fixed Arabic label instead of an empty string.
 */
fun parseDeliveryNote(j: JSONObject) = DeliveryNoteItem(
    id = j.optString("id"),
    noteNumber = j.optString("noteNumber"),
    customerName = j.optString("customerName"),
    siteName = j.optString("siteName"),
    date = j.optString("date"),
    itemCount = j.optInt("itemCount"),
    status = j.optStringOrNull("status") ?: "تم التسليم",
)

/**
 * Missing text becomes an empty string, a missing amount 0.0.
 */
fun parseFinanceVoucher(j: JSONObject) = FinanceVoucher(
    id = j.optString("id"),
    code = j.optString("code"),
    typeArabic = j.optString("typeArabic"),
    partyName = j.optString("partyName"),
    amount = j.optDouble("amount", 0.0),
    date = j.optString("date"),
    accountName = j.optString("accountName"),
    notes = j.optString("notes"),
)

/**
 * Shared by the landed-cost and selling-cost breakdowns, which differ only in their key.
 */
private fun parseKindExpenses(j: JSONObject, key: String) =
    objects(j.optJSONArray(key)).map { KindExpense(it.optString("kind"), it.optLong("amountMinor")) }

/**
 * Each array defaults to an empty list when the key is missing.
 */
fun parseTradeReport(j: JSONObject) = TradeReport(
    totalExpensesMinor = j.optLong("totalExpensesMinor"),
    expenses = objects(j.optJSONArray("expenses")).map {
        ExpenseItem(it.optString("code"), it.optString("nameAr"), it.optLong("amountMinor"))
    },
    landedCostsByKind = parseKindExpenses(j, "landedCostsByKind"),
    sellingCostsByKind = parseKindExpenses(j, "sellingCostsByKind"),
    series = objects(j.optJSONArray("series")).map {
        // Positional: month, purchases, sales, expenses.
        MonthlySeries(it.optString("month"), it.optLong("purchasesMinor"), it.optLong("salesMinor"), it.optLong("expensesMinor"))
    },
)

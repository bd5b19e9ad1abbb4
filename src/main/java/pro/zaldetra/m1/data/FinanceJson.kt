/*
 * Turns the finance answers into models: deals with their partners, receipts, costs, sales and
 * statement, the chart tree and account statements, and advisor answers. Fields named Minor are
 * read as Long with 0 when missing, quantities and percentages as Double with 0.0. Nested arrays
 * are read through objects and mapped to child models. parseChartTreeNode calls itself for
 * children, so nesting depth sets recursion depth.
 */
package pro.zaldetra.m1.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * A null array gives an empty list; otherwise each position is read with optString in order.
 */
internal fun strings(array: JSONArray?): List<String> =
    if (array == null) emptyList() else (0 until array.length()).map(array::optString)

/**
 * kind defaults to "external" when the key is missing.
 */
fun parseDealPartner(j: JSONObject) = DealPartner(
    id = j.optString("id"),
    partnerName = j.optString("partnerName"),
    kind = j.optString("kind", "external"),
    shareBp = j.optInt("shareBp"),
    capitalMinor = j.optLong("capitalMinor"),
    profitShareMinor = j.optLong("profitShareMinor"),
)

/**
 * Every quantity and percentage falls back to 0.0 and every amount to 0, so a partial deal still
 * yields a complete DealItem.
 */
fun parseDealItem(j: JSONObject) = DealItem(
    id = j.optString("id"),
    poNumber = j.optString("poNumber"),
    itemId = j.optString("itemId"),
    itemName = j.optString("itemName"),
    supplierName = j.optString("supplierName"),
    status = j.optString("status"),
    orderedQty = j.optDouble("orderedQty", 0.0),
    receivedQty = j.optDouble("receivedQty", 0.0),
    purchaseCostMinor = j.optLong("purchaseCostMinor"),
    landedCostMinor = j.optLong("landedCostMinor"),
    totalCostMinor = j.optLong("totalCostMinor"),
    avgCostPerUnitMinor = j.optLong("avgCostPerUnitMinor"),
    soldQty = j.optDouble("soldQty", 0.0),
    soldQtyLifetime = j.optDouble("soldQtyLifetime", 0.0),
    unbilledQty = j.optDouble("unbilledQty", 0.0),
    revenueMinor = j.optLong("revenueMinor"),
    avgSellPriceMinor = j.optLong("avgSellPriceMinor"),
    cogsMinor = j.optLong("cogsMinor"),
    otherLossMinor = j.optLong("otherLossMinor"),
    sellingCostMinor = j.optLong("sellingCostMinor"),
    profitMinor = j.optLong("profitMinor"),
    marginPct = j.optDouble("marginPct", 0.0),
    contributionPct = j.optDouble("contributionPct", 0.0),
    remainingQty = j.optDouble("remainingQty", 0.0),
    remainingValueMinor = j.optLong("remainingValueMinor"),
    remainingBySite = objects(j.optJSONArray("remainingBySite")).map {
        // Positional arguments: site id, site name, quantity, value, in the constructor's order.
        RemainingBySite(it.optString("siteId"), it.optString("siteName"), it.optDouble("qty", 0.0), it.optLong("valueMinor"))
    },
    partners = objects(j.optJSONArray("partners")).map(::parseDealPartner),
    partnersShareBp = j.optInt("partnersShareBp"),
)

/**
 * A null object, such as a missing optJSONObject result, gives the model's default summary.
 */
fun parseDealsSummary(j: JSONObject?) = if (j == null) DealsSummary() else DealsSummary(
    dealsCount = j.optInt("dealsCount"),
    revenueMinor = j.optLong("revenueMinor"),
    cogsMinor = j.optLong("cogsMinor"),
    sellingCostMinor = j.optLong("sellingCostMinor"),
    profitMinor = j.optLong("profitMinor"),
    remainingValueMinor = j.optLong("remainingValueMinor"),
)

/** The detail answer: the deal under "deal" and its sections beside it. */
fun parseDealDetail(j: JSONObject) = DealDetail(
    deal = parseDealItem(j.getJSONObject("deal")),
    receipts = objects(j.optJSONArray("receipts")).map {
        // Positional: date, site name, quantity, unit cost. parseDealDetail reads "deal" with
        // getJSONObject, so an answer without it throws JSONException instead of defaulting.
        DealReceipt(it.optString("date"), it.optString("siteName"), it.optDouble("qty", 0.0), it.optLong("unitCostMinor"))
    },
    landedCosts = objects(j.optJSONArray("landedCosts")).map {
        // Positional: id, date, kind, amount, status.
        DealLandedCost(it.optString("id"), it.optString("date"), it.optString("kind"), it.optLong("amountMinor"), it.optString("status"))
    },
    sales = objects(j.optJSONArray("sales")).map { DealSale(it.optString("date"), it.optString("noteNumber"), it.optDouble("qty", 0.0)) },
    statement = objects(j.optJSONArray("statement")).map {
        // revenueMinor and noteNumber stay null when absent or JSON null, unlike the other fields,
        // which default to zero or empty.
        DealStatementLine(
            date = it.optString("date"),
            kind = it.optString("kind"),
            description = it.optString("description"),
            siteName = it.optString("siteName"),
            qtyIn = it.optDouble("qtyIn", 0.0),
            qtyOut = it.optDouble("qtyOut", 0.0),
            qtyBalance = it.optDouble("qtyBalance", 0.0),
            valueMinor = it.optLong("valueMinor"),
            valueBalanceMinor = it.optLong("valueBalanceMinor"),
            revenueMinor = it.optLongOrNull("revenueMinor"),
            noteNumber = it.optStringOrNull("noteNumber"),
            invoiceNumbers = strings(it.optJSONArray("invoiceNumbers")),
        )
    },
    statementClosing = j.optJSONObject("statementClosing")?.let {
        // statementClosing is null when the key is missing; matchesCard defaults to true.
        StatementClosing(it.optDouble("qty", 0.0), it.optLong("valueMinor"), it.optBoolean("matchesCard", true))
    },
)

/**
 * Children are parsed by the same function, so each level of the tree costs one call.
 */
fun parseChartTreeNode(j: JSONObject): ChartTreeNode = ChartTreeNode(
    id = j.optString("id"),
    code = j.optString("code"),
    nameAr = j.optString("nameAr"),
    type = j.optString("type"),
    isActive = j.optBoolean("isActive", true),
    ownMinor = j.optLong("ownMinor"),
    totalMinor = j.optLong("totalMinor"),
    pctOfTotal = j.optDouble("pctOfTotal", 0.0),
    children = objects(j.optJSONArray("children")).map(::parseChartTreeNode),
)

/**
 * totalMinor is taken as sent; it is not summed from the roots.
 */
fun parseChartTree(j: JSONObject) = ChartTreeResponse(
    type = j.optString("type"),
    totalMinor = j.optLong("totalMinor"),
    roots = objects(j.optJSONArray("roots")).map(::parseChartTreeNode),
)

/**
 * Missing fields become empty strings.
 */
fun parseChartItem(j: JSONObject) = ChartItem(
    id = j.optString("id"),
    code = j.optString("code"),
    nameAr = j.optString("nameAr"),
    type = j.optString("type"),
)

fun parseChartStatement(j: JSONObject): ChartItemStatementResponse {
    // getJSONObject throws when "account" is missing, failing the whole statement.
    val a = j.getJSONObject("account")
    return ChartItemStatementResponse(
        account = ChartAccountInfo(a.optString("id"), a.optString("code"), a.optString("nameAr"), a.optString("type")),
        lines = objects(j.optJSONArray("lines")).map {
            ChartStatementLine(
                date = it.optString("date"),
                entryNumber = it.optString("entryNumber"),
                description = it.optString("description"),
                debitMinor = it.optLong("debitMinor"),
                creditMinor = it.optLong("creditMinor"),
                runningTotalMinor = it.optLong("runningTotalMinor"),
            )
        },
    )
}

/**
 * usedFallback has three states: null when the key is absent or JSON null, otherwise the boolean;
 * blockedByRbac defaults to false.
 */
fun parseAskAdvisorResponse(j: JSONObject) = AskAdvisorResponse(
    answer = j.optString("answer"),
    question = j.optString("question"),
    usedFallback = if (j.has("usedFallback") && !j.isNull("usedFallback")) j.optBoolean("usedFallback") else null,
    blockedByRbac = j.optBoolean("blockedByRbac"),
)

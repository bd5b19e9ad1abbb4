package pro.zaldetra.m1.stubs

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Stand-in for the server's quick path (seed/quick.json). Each collection "quick/<path>" is served
// at <path> of the quick data; the company's record in "quickCompanies" turns the path on and holds
// its plant defaults. The pulse, the strip and what is needed now are computed on each load from the
// stored records. Each action checks its required fields, stores what it makes (documents with
// numbers, pending items, decisions, stock moves) and answers with those records.

private val LISTS = listOf(
    "actions", "customers", "suppliers", "wallets", "items", "stock", "openInvoices",
    "home/setupSteps", "home/myRecentDocuments",
    "plantContext/standards", "plantContext/machines", "plantContext/openOrders", "plantContext/openAlerts",
    "dailyContext/recentDeliveryNotes", "dailyContext/recentReceipts", "dailyContext/cheques", "dailyContext/bankAccounts",
    "dailyContext/correctionReasons", "dailyContext/pendingApprovals/stockCorrections", "dailyContext/pendingApprovals/goodsReturns",
    "dailyContext/pendingApprovals/bankDraftEntries", "dailyContext/pendingApprovals/parties",
    "completion/uninvoiced", "completion/onAccount", "completion/draftInvoices", "completion/draftSupplierInvoices",
    "completion/selfApprovals", "completion/staleOrders", "completion/qcHoldOutputs", "completion/unpaidTickets",
    "completion/myUnacknowledgedAlerts",
)

/** Pending approvals by the kind the app sends back with a decision. */
private val APPROVALS = mapOf(
    "stock_correction" to "stockCorrections", "goods_return" to "goodsReturns",
    "bank_draft_entry" to "bankDraftEntries", "party" to "parties",
)

private fun JSONObject.at(path: String): JSONObject =
    path.split('/').filter { it.isNotEmpty() }.fold(this) { o, k -> o.optJSONObject(k) ?: JSONObject().also { o.put(k, it) } }

private fun docs(vararg lines: String) = JSONObject().put("docs", JSONArray(lines.toList()))

private fun JSONObject.pending(reason: String) = put("pending", JSONArray().put(JSONObject().put("reasonAr", reason)))

/** The company's quick settings, when the quick path is on there. */
private fun Call.quickCompany(): JSONObject? = mine("quickCompanies").firstOrNull { it.optString("companyId") == companyId }

private fun Call.findIn(path: String, id: String) = find("quick/$path", id)

private fun Call.removeFrom(path: String, id: String) =
    store.list("quick/$path").removeAll { it.optString("id") == id && it.optString("companyId") == companyId }

/** Stores [record] first in the list at [path], so the newest shows first. */
private fun Call.addFirst(path: String, record: JSONObject): JSONObject {
    record.put("id", store.newId(path.substringAfterLast('/'))).put("companyId", companyId)
    store.list("quick/$path").add(0, record)
    return record
}

/** Stores the posted record at [path] with a new number in [numberKey], and returns the number. */
private fun Call.keep(path: String, prefix: String, numberKey: String = "number"): String {
    val number = store.nextNumber(prefix)
    addFirst(path, body.put(numberKey, number))
    return number
}

private fun Call.recent(typeLabel: String, number: String, status: String, summary: String) = addFirst(
    "home/myRecentDocuments",
    JSONObject().put("typeLabel", typeLabel).put("number", number).put("statusLabel", status).put("date", store.today()).put("summary", summary),
)

private fun Call.nameOf(path: String, id: String) = mine("quick/$path").firstOrNull { it.optString("id") == id }?.optString("name") ?: id

/** The posted party's name; a party made in the form (an id unknown here) is first stored at [path] under its posted name. */
private fun Call.partyName(path: String): String {
    if (mine("quick/$path").none { it.optString("id") == text("partyId") } && text("partyName").isNotEmpty()) {
        store.list("quick/$path").add(JSONObject().put("id", text("partyId")).put("companyId", companyId).put("name", text("partyName")))
    }
    return nameOf(path, text("partyId"))
}

/** Moves the stored stock of each line's item by its qty: out of stock for a sale, into it for a purchase. */
private fun Call.moveStock(lines: List<JSONObject>, out: Boolean) = lines.forEach { line ->
    val stock = mine("quick/stock").firstOrNull { it.optString("itemId") == line.getString("itemId") }
        ?: addFirst("stock", JSONObject().put("itemId", line.getString("itemId")).put("qty", 0))
    stock.put("qty", stock.optDouble("qty") + if (out) -line.getDouble("qty") else line.getDouble("qty"))
}

private fun Call.itemName(itemId: String) =
    mine("quick/items").firstOrNull { it.optString("itemId") == itemId }?.optString("itemName") ?: itemId

private fun Call.minor(field: String) = Math.round(body.optDouble(field, 0.0) * 100)

private fun Call.text(field: String) = body.optString(field).trim()

/** The posted list [field], refused like a missing field when it is empty. */
private fun Call.records(field: String): List<JSONObject> {
    require(field)
    return body.getJSONArray(field).toObjectList().ifEmpty { throw HttpError(400, "الحقل مطلوب: $field") }
}

private fun total(lines: List<JSONObject>) = lines.sumOf { Math.round(it.getDouble("qty") * it.getDouble("unitPrice") * 100) }

/** Stores a delivery note or goods receipt with the posted lines, each named from the items; returns its number. */
private fun Call.stockDocument(path: String, prefix: String, party: String, lines: List<JSONObject>): String {
    lines.forEach { it.put("id", store.newId("line")).put("itemName", itemName(it.getString("itemId"))) }
    val number = store.nextNumber(prefix)
    addFirst(path, JSONObject().put("number", number).put("partyName", party).put("lines", lines.toJsonArray()))
    return number
}

/** Money in or out stays on the party's account until it is allocated. */
private fun Call.money(inflow: Boolean, amount: Long): JSONObject {
    val number = store.nextNumber(if (inflow) "RV" else "PV")
    addFirst("completion/onAccount", JSONObject().put("voucherNumber", number).put("kind", if (inflow) "in" else "out")
        .put("partyId", text("partyId")).put("partyName", partyName(if (inflow) "customers" else "suppliers")).put("remainingMinor", amount))
    return JSONObject().put("voucherNumber", number).put("onAccount", true)
}

/** A sale makes a delivery note, a draft invoice when every line is priced (else it waits for prices) and a receipt for what was paid. */
private fun Call.sale(): JSONObject {
    require("partyId")
    val lines = records("lines")
    val party = partyName("customers")
    moveStock(lines, out = true)
    val note = stockDocument("dailyContext/recentDeliveryNotes", "DN", party, lines)
    val out = JSONObject().put("deliveryNote", JSONObject().put("number", note))
    if (lines.all { it.has("unitPrice") }) {
        val number = store.nextNumber("INV")
        addFirst("completion/draftInvoices", JSONObject().put("number", number).put("totalMinor", total(lines)))
        recent("فاتورة بيع", number, "مسودة", party)
        out.put("invoice", JSONObject().put("invoiceNumber", number).put("approved", false).put("totalMinor", total(lines)))
    } else {
        addFirst("completion/uninvoiced", JSONObject().put("number", note).put("partyName", party))
        recent("إذن تسليم", note, "مرحّل", party)
        out.pending("الفاتورة تنتظر أسعار الأصناف")
    }
    if (minor("paidAmount") > 0) out.put("payment", money(true, minor("paidAmount")))
    return out
}

/** A purchase makes a purchase order, a goods receipt and a draft supplier invoice; every line needs its price. */
private fun Call.purchase(): JSONObject {
    require("partyId")
    val lines = records("lines")
    if (lines.any { !it.has("unitPrice") }) throw HttpError(400, "سعر الوحدة مطلوب لكل صنف في الشراء")
    val party = partyName("suppliers")
    moveStock(lines, out = false)
    val receipt = stockDocument("dailyContext/recentReceipts", "GRN", party, lines)
    val invoice = addFirst("completion/draftSupplierInvoices", JSONObject().put("number", store.nextNumber("SINV")).put("totalMinor", total(lines)))
    recent("إذن استلام", receipt, "مرحّل", party)
    return JSONObject().put("purchaseOrder", JSONObject().put("number", store.nextNumber("PUR")))
        .put("receipt", JSONObject().put("number", receipt)).put("supplierInvoice", invoice)
}

private fun Call.goodsReturn(customer: Boolean): JSONObject {
    require("sourceId", "itemId", "reason")
    val source = findIn(if (customer) "dailyContext/recentDeliveryNotes" else "dailyContext/recentReceipts", text("sourceId"))
    val number = store.nextNumber("RT")
    addFirst("dailyContext/pendingApprovals/goodsReturns", JSONObject().put("returnNumber", number).put("partyName", source.optString("partyName"))
        .put("sourceNumber", source.optString("number")).put("reason", text("reason")))
    return docs("مرتجع $number على ${source.optString("number")}").pending("المرتجع ينتظر الاعتماد")
}

private fun Call.stockCorrection(): JSONObject {
    require("sourceType", "sourceId", "itemId", "qty", "reasonCode")
    val path = if (text("sourceType") == "goods_receipt") "dailyContext/recentReceipts" else "dailyContext/recentDeliveryNotes"
    val source = findIn(path, text("sourceId"))
    val number = store.nextNumber("SC")
    addFirst("dailyContext/pendingApprovals/stockCorrections", JSONObject().put("correctionNumber", number)
        .put("sourceNumber", source.optString("number")).put("reason", text("reason").ifEmpty { text("reasonCode") }))
    return docs("تصحيح $number على ${source.optString("number")}").pending("التصحيح ينتظر اعتماد المدير")
}

private fun Call.startOrder(): JSONObject {
    require("standardId")
    val standard = findIn("plantContext/standards", text("standardId"))
    val byHours = text("basis") == "run_hours"
    require(if (byHours) "runHours" else "inputKg")
    val kg = (if (byHours) body.getDouble("runHours") * standard.optDouble("kgPerHour") else body.getDouble("inputKg")).toInt()
    val number = store.nextNumber("MO")
    addFirst("plantContext/openOrders", JSONObject().put("orderNumber", number).put("standardId", standard.getString("id")).put("inputKg", kg))
    recent("أمر إنتاج", number, "قيد التشغيل", standard.optString("name"))
    return docs("أمر إنتاج $number · ${standard.optString("code")} · $kg كجم")
}

/** The outputs of a closed order wait for their quality result; the order stays offered, marked closed, until they pass. */
private fun Call.closeOrder(): JSONObject {
    require("orderId")
    val order = findIn("plantContext/openOrders", text("orderId"))
    if (order.optString("status") == "closed") throw HttpError(400, "أمر الإنتاج ${order.optString("orderNumber")} مقفل بالفعل")
    val outputs = records("outputs")
    order.put("status", "closed").put("outputs", outputs.toJsonArray())
    removeFrom("completion/staleOrders", order.getString("id"))
    outputs.forEach {
        addFirst("completion/qcHoldOutputs", JSONObject().put("orderId", order.getString("id")).put("orderNumber", order.optString("orderNumber"))
            .put("itemId", it.getString("itemId")).put("itemName", itemName(it.getString("itemId"))).put("heldKg", it.getInt("qtyKg")))
    }
    return docs("إقفال ${order.optString("orderNumber")}")
}

/** A passed output leaves the quality hold, and a closed order with none held leaves the open ones; a failed output raises an alert. */
private fun Call.qualityResult(): JSONObject {
    require("orderId", "itemId", "decision")
    val order = findIn("plantContext/openOrders", text("orderId"))
    val pass = text("decision") == "pass"
    val lab = keep("qualityResults", "LAB")
    val held = store.list("quick/completion/qcHoldOutputs")
    if (pass) held.removeAll { it.optString("orderId") == order.getString("id") && it.optString("itemId") == text("itemId") }
    if (order.optString("status") == "closed" && held.none { it.optString("orderId") == order.getString("id") }) {
        removeFrom("plantContext/openOrders", order.getString("id"))
        store.list("quick/closedOrders").add(order)
    }
    val out = docs("فحص $lab · ${order.optString("orderNumber")} · ${itemName(text("itemId"))}: ${if (pass) "مطابق" else "غير مطابق"}")
    return if (pass) out else out.put("alerts", JSONArray().put(JSONObject().put("title", "فحص غير مطابق").put("message", "الدفعة محجوزة حتى قرار المدير")))
}

/** A weighbridge ticket not paid on the spot waits among the unpaid tickets. */
private fun Call.scrapTicket(): JSONObject {
    require("supplierId", "itemId", "plate", "grossKg", "tareKg")
    val net = (body.getDouble("grossKg") - body.getDouble("tareKg")).toInt()
    val payable = net - Math.round(net * body.optDouble("impurityPct", 0.0) / 100).toInt()
    val number = keep("tickets", "WB", "ticketNumber")
    if (text("paymentMethod") !in setOf("cash", "wallet")) {
        addFirst("completion/unpaidTickets", JSONObject().put("ticketNumber", number)
            .put("supplierName", nameOf("suppliers", text("supplierId"))).put("payableKg", payable))
    }
    return docs("تذكرة ميزان $number · صافي $net كجم · مستحق $payable كجم")
}

private fun Call.decide(): JSONObject {
    require("kind", "id", "decision")
    val path = "dailyContext/pendingApprovals/" + (APPROVALS[text("kind")] ?: throw HttpError(400, "نوع اعتماد غير معروف: ${text("kind")}"))
    val record = findIn(path, text("id"))
    removeFrom(path, record.getString("id"))
    addFirst("decisions", JSONObject().put("kind", text("kind")).put("recordId", record.getString("id")).put("decision", text("decision"))
        .put("reason", text("reason")))
    val name = listOf("correctionNumber", "returnNumber", "description", "name").map(record::optString).first { it.isNotEmpty() }
    return docs("${if (text("decision") == "approve") "اعتُمد" else "رُفض"}: $name")
}

/** Each line of the statement's text waits for review as a draft entry. */
private fun Call.bankStatement(): JSONObject {
    require("bankAccountId", "text")
    val reconciliation = store.nextNumber("REC")
    val lines = body.getString("text").lines().map { it.trim() }.filter { it.isNotEmpty() }
    lines.forEach {
        // The line's amount is its last number, with commas between thousands.
        val amount = Regex("\\d[\\d,]*(\\.\\d+)?").findAll(it).lastOrNull()?.value?.replace(",", "")?.toDouble() ?: 0.0
        addFirst("dailyContext/pendingApprovals/bankDraftEntries", JSONObject().put("description", it).put("amountMinor", Math.round(amount * 100))
            .put("lineDate", store.today()).put("reconciliationId", reconciliation))
    }
    return docs("مسودة تسوية $reconciliation · ${lines.size} سطر").pending("راجع سطور الكشف في الاعتمادات المعلقة")
}

/** Allocates on-account money to an open invoice of the same party, as far as both go. */
private fun Call.allocate(): JSONObject {
    require("paymentId", "invoiceId")
    val payment = findIn("completion/onAccount", text("paymentId"))
    val invoice = findIn("openInvoices", text("invoiceId"))
    val amount = minOf(payment.optLong("remainingMinor"), invoice.optLong("remainingMinor"))
    payment.put("remainingMinor", payment.optLong("remainingMinor") - amount)
    invoice.put("remainingMinor", invoice.optLong("remainingMinor") - amount)
    if (payment.optLong("remainingMinor") == 0L) removeFrom("completion/onAccount", payment.getString("id"))
    if (invoice.optLong("remainingMinor") == 0L) removeFrom("openInvoices", invoice.getString("id"))
    return JSONObject().put("allocatedMinor", amount)
}

private fun Call.quickAction(action: String): JSONObject = when (action) {
    "sale" -> sale()
    "purchase" -> purchase()
    "in", "out" -> {
        require("partyId", "amount")
        money(action == "in", minor("amount"))
    }
    "wallet_pay", "wallet_collect" -> {
        require("walletId", "amount")
        partyName(if (action == "wallet_collect") "customers" else "suppliers")
        JSONObject().put("voucherNumber", keep("walletVouchers", "WV", "voucherNumber"))
    }
    "cheque_collect", "cheque_deposit", "cheque_bounce" -> {
        require("chequeId")
        if (action == "cheque_deposit") require("bankAccountId")
        val cheque = findIn("dailyContext/cheques", text("chequeId"))
        removeFrom("dailyContext/cheques", cheque.getString("id"))
        docs("الشيك ${cheque.optString("chequeNumber")} · ${cheque.optString("partyName")}")
    }
    "customer_return", "supplier_return" -> goodsReturn(action == "customer_return")
    "stock_correction" -> stockCorrection()
    "start_order" -> startOrder()
    "run_hours_calculator" -> {
        require("standardId", "hours")
        val standard = findIn("plantContext/standards", text("standardId"))
        docs("الدخل المتوقع: ${Math.round(body.getDouble("hours") * standard.optDouble("kgPerHour"))} كجم في ${body.getDouble("hours")} ساعة")
    }
    "close_order" -> closeOrder()
    "quality_result" -> qualityResult()
    "report_stop" -> {
        require("reason")
        docs("توقف ${keep("stops", "DT")} · ${text("reason")}")
    }
    "meter_reading" -> {
        require("assetId", "kwh")
        docs("قراءة ${keep("meterReadings", "MR")} · ${nameOf("plantContext/machines", text("assetId"))}")
    }
    "maintenance_wo" -> {
        require("assetId", "title")
        docs("أمر صيانة ${keep("workOrders", "WO")} · ${text("title")}")
    }
    "review_alerts" -> {
        require("alertId", "op")
        val alert = findIn("plantContext/openAlerts", text("alertId"))
        removeFrom("completion/myUnacknowledgedAlerts", alert.getString("id"))
        if (text("op") == "close") removeFrom("plantContext/openAlerts", alert.getString("id"))
        docs(alert.optString("title"))
    }
    "scrap_purchase" -> scrapTicket()
    "approve_standard" -> {
        require("standardId")
        docs("المعيار ${findIn("plantContext/standards", text("standardId")).put("status", "active").optString("code")}")
    }
    "pending_approvals" -> decide()
    "bank_statement_photo" -> bankStatement()
    "allocate" -> allocate()
    "review" -> {
        require("auditId")
        removeFrom("completion/selfApprovals", findIn("completion/selfApprovals", text("auditId")).getString("id"))
        JSONObject().put("reviewed", true)
    }
    else -> throw HttpError(404, "إجراء غير معروف: $action")
}

private fun round1(x: Double) = Math.round(x * 10) / 10.0

private fun JSONObject.outputs(itemId: String? = null): List<JSONObject> =
    optJSONArray("outputs").toObjectList().filter { itemId == null || it.optString("itemId") == itemId }

/** What waits for the user: each stored record that needs an action, with that action's key. */
private fun Call.neededNow(): JSONArray {
    fun needed(r: JSONObject, title: String, subtitle: String, badge: String, actionKey: String) =
        JSONObject().put("id", r.getString("id")).put("title", title).put("subtitle", subtitle).put("badge", badge).put("actionKey", actionKey)
    return (mine("quick/completion/uninvoiced").map {
        val age = if (it.has("ageDays")) " · منذ ${it.optInt("ageDays")} يوم" else ""
        needed(it, "إذن ${it.optString("number")} بلا فاتورة", it.optString("partyName") + age, if (it.optBoolean("late")) "متأخر" else "", "sale")
    } + mine("quick/dailyContext/cheques").map { needed(it, "شيك ${it.optString("chequeNumber")} ينتظر التحصيل", it.optString("partyName"), "", "cheque_collect") } +
        mine("quick/completion/staleOrders").map {
            needed(it, "أمر ${it.optString("orderNumber")} تجاوز الوقت المتوقع", "قيد التشغيل منذ ${it.optDouble("elapsedHours")} ساعة", "متأخر", "close_order")
        } + mine("quick/plantContext/openAlerts").map { needed(it, it.optString("title"), "تنبيه حرج مفتوح", "حرج", "review_alerts") }).toJsonArray()
}

/**
 * The plant's pulse from its stored orders (the outputs of closed ones against their input), open
 * alerts and work orders; the main output's yield is that of the default standard's first output.
 */
private fun Call.plantPulse(company: JSONObject): JSONObject {
    val orders = mine("quick/plantContext/openOrders") + mine("quick/closedOrders")
    val closed = orders.filter { it.optString("status") == "closed" }
    val closedKg = closed.sumOf { it.optInt("inputKg") }
    val lossKg = closedKg - closed.sumOf { o -> o.outputs().sumOf { it.optDouble("qtyKg") } }
    val pulse = JSONObject().put("criticalAlertsCount", mine("quick/plantContext/openAlerts").size)
        .put("tonsIn", round1(orders.sumOf { it.optInt("inputKg") } / 1000.0))
        .put("lossKg", lossKg.toInt()).put("lossPct", if (closedKg > 0) round1(lossKg * 100 / closedKg) else 0.0)
        .put("downtimeHours", round1(mine("quick/workOrders").sumOf { it.optDouble("downtimeMin", 0.0) } / 60))
    val standard = findIn("plantContext/standards", company.getJSONObject("defaults").optString("standardId"))
    val main = standard.getJSONArray("outputs").getJSONObject(0)
    val ofStandard = closed.filter { it.optString("standardId") == standard.getString("id") }
    if (ofStandard.isEmpty()) return pulse
    val mainKg = ofStandard.sumOf { o -> o.outputs(main.getString("itemId")).sumOf { it.optDouble("qtyKg") } }
    return pulse.put("mainOutputYield", JSONObject().put("itemName", main.optString("itemName"))
        .put("actualPct", round1(mainKg * 100 / ofStandard.sumOf { it.optInt("inputKg") })).put("expectedPct", main.optInt("expectedYieldBps") / 100.0))
}

private fun card(label: String, value: String, hint: String = "", highlight: Boolean = false) =
    JSONObject().put("label", label).put("value", value).put("hint", hint).put("highlight", highlight)

private fun strip(title: String, vararg cards: JSONObject) = JSONObject().put("title", title).put("cards", JSONArray(cards.toList()))

private fun money(minor: Long) = String.format(Locale.US, "%,.0f ج.م", minor / 100.0)

internal fun StubServer.quickRoutes() {
    store.seed("quick")

    route("GET", "/api/quick") { call ->
        val company = call.quickCompany() ?: return@route JSONObject().put("enabled", false)
        val isPlant = company.optBoolean("isPlant")
        val out = JSONObject().put("enabled", true).put("isPlant", isPlant)
        for (path in LISTS) out.at(path.substringBeforeLast('/', "")).put(path.substringAfterLast('/'), call.mine("quick/$path").toJsonArray())
        val home = out.at("home").put("role", call.role).put("isPlant", isPlant).put("neededNow", call.neededNow())
        val completion = out.at("completion").put("purchasesWithoutComparison", company.optInt("purchasesWithoutComparison"))
        fun count(key: String) = completion.getJSONArray(key).length()
        val counts = JSONObject().put("drafts", count("draftInvoices") + count("draftSupplierInvoices"))
            .put("lateUninvoiced", call.mine("quick/completion/uninvoiced").count { it.optBoolean("late") })
        listOf("onAccount", "selfApprovals", "staleOrders", "qcHoldOutputs", "unpaidTickets", "myUnacknowledgedAlerts").forEach { counts.put(it, count(it)) }
        completion.put("counts", counts)
        if (isPlant) {
            out.at("plantContext").put("defaults", company.opt("defaults"))
                .put("activeStandards", call.mine("quick/plantContext/standards").filter { it.optString("status") == "active" }.toJsonArray())
            val pulse = call.plantPulse(company)
            out.put("pulse", pulse)
            home.put("strip", strip("المصنع اليوم", card("خامة داخلة", "${pulse.getDouble("tonsIn")} طن"),
                card("الفاقد", "${pulse.getDouble("lossPct")}%", "الحد 8%", pulse.getDouble("lossPct") > 8)))
        } else {
            out.remove("plantContext")
            val invoices = call.mine("quick/completion/draftInvoices") + call.mine("quick/openInvoices")
            val open = call.mine("quick/openInvoices")
            home.put("strip", strip("اليوم في الشركة", card("المبيعات", money(invoices.sumOf { it.optLong("totalMinor") }), "${invoices.size} فواتير"),
                card("مستحق من العملاء", money(open.sumOf { it.optLong("remainingMinor") }), "${open.size} فاتورة مفتوحة", open.isNotEmpty())))
        }
        out
    }

    route("POST", "/api/quick/{action}") { call ->
        call.quickCompany() ?: throw HttpError(403, "المسار السريع غير مفعّل لهذه الشركة")
        call.quickAction(call.param("action"))
    }
}

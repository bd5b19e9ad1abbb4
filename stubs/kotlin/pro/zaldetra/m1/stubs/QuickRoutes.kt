package pro.zaldetra.m1.stubs

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Stand-in for the server's quick path (seed/quick.json). Each collection "quick/<path>" is served
// at <path> of the quick data, filtered by the record's "roles" where it has them; the company's
// record in "quickCompanies" says for which roles the path is on and holds its strip, pulse and
// plant defaults. Each action checks its required fields, stores what it makes (documents with
// numbers, pending items, decisions) and answers with those records.

private val LISTS = listOf(
    "actions", "customers", "suppliers", "wallets", "sites", "items", "stock", "openInvoices",
    "home/setupSteps", "home/neededNow", "home/myRecentDocuments",
    "plantContext/standards", "plantContext/reactors", "plantContext/machines", "plantContext/openOrders",
    "plantContext/openWorkOrders", "plantContext/openAlerts",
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

private fun JSONArray?.has(value: String) = this != null && (0 until length()).any { optString(it) == value }

private fun JSONArray.records(): List<JSONObject> = (0 until length()).map(::getJSONObject)

private fun JSONObject.at(path: String): JSONObject =
    path.split('/').filter { it.isNotEmpty() }.fold(this) { o, k -> o.optJSONObject(k) ?: JSONObject().also { o.put(k, it) } }

private fun egp(minor: Long) = String.format(Locale.US, "%,.2f", minor / 100.0)

private fun docs(vararg lines: String) = JSONObject().put("docs", JSONArray(lines.toList()))

private fun JSONObject.pending(reason: String) = put("pending", JSONArray().put(JSONObject().put("reasonAr", reason)))

/** The company's quick settings, when the session's role may use the quick path there. */
private fun Call.quickCompany(): JSONObject? =
    mine("quickCompanies").firstOrNull { it.optString("companyId") == companyId && it.optJSONArray("roles").has(role) }

private fun Call.quick(path: String) = mine("quick/$path").filter { r -> r.optJSONArray("roles")?.has(role) ?: true }

private fun Call.findIn(path: String, id: String) =
    mine("quick/$path").firstOrNull { it.optString("id") == id } ?: throw HttpError(404, "السجل غير موجود: $id")

private fun Call.removeFrom(path: String, id: String) =
    store.list("quick/$path").removeAll { it.optString("id") == id && it.optString("companyId") == companyId }

/** Stores [record] first in the list at [path], so the newest shows first. */
private fun Call.addFirst(path: String, record: JSONObject): JSONObject {
    record.put("id", store.newId(path.substringAfterLast('/'))).put("companyId", companyId)
    store.list("quick/$path").add(0, record)
    return record
}

private fun Call.recent(typeLabel: String, number: String, status: String, summary: String) = addFirst(
    "home/myRecentDocuments",
    JSONObject().put("typeLabel", typeLabel).put("number", number).put("statusLabel", status).put("date", store.today()).put("summary", summary),
)

private fun Call.nameOf(path: String, id: String) = mine("quick/$path").firstOrNull { it.optString("id") == id }?.optString("name") ?: id

private fun Call.itemName(itemId: String) =
    mine("quick/items").firstOrNull { it.optString("itemId") == itemId }?.optString("itemName") ?: itemId

private fun Call.minor(field: String) = Math.round(body.optDouble(field, 0.0) * 100)

private fun Call.text(field: String) = body.optString(field).trim()

/** Stores a delivery note or goods receipt with the posted lines, and moves their stock by [sign]. */
private fun Call.stockDocument(path: String, prefix: String, party: String, lines: List<JSONObject>, sign: Int): JSONObject {
    lines.forEach { moveStock(it.getString("itemId"), sign * it.getDouble("qty")) }
    return addFirst(path, JSONObject().put("number", store.nextNumber(prefix)).put("partyName", party).put("lines", JSONArray(lines.map {
        JSONObject().put("id", store.newId("line")).put("itemId", it.getString("itemId")).put("itemName", itemName(it.getString("itemId"))).put("qty", it.getDouble("qty"))
    })))
}

private fun Call.lines(): List<JSONObject> {
    require("partyId", "lines")
    return body.getJSONArray("lines").records().ifEmpty { throw HttpError(400, "الحقل مطلوب: lines") }
}

private fun Call.moveStock(itemId: String, delta: Double) {
    val row = mine("quick/stock").firstOrNull { it.optString("itemId") == itemId }
    if (row != null) row.put("qty", row.optDouble("qty") + delta)
    else addFirst("stock", JSONObject().put("itemId", itemId).put("itemName", itemName(itemId)).put("siteId", "").put("qty", delta))
}

/** A sale makes a delivery note, an invoice when every line is priced and a receipt for what was paid. */
private fun Call.sale(): JSONObject {
    val lines = lines()
    val party = nameOf("customers", text("partyId"))
    val dn = stockDocument("dailyContext/recentDeliveryNotes", "DN", party, lines, -1)
    recent("إذن تسليم", dn.getString("number"), "مرحّل", party)
    val out = JSONObject().put("deliveryNote", JSONObject().put("number", dn.getString("number")))
    val paid = minor("paidAmount")
    val priced = lines.all { it.has("unitPrice") }
    if (priced) {
        val total = lines.sumOf { Math.round(it.getDouble("qty") * it.getDouble("unitPrice") * 100) }
        val number = store.nextNumber("INV")
        addFirst("completion/draftInvoices", JSONObject().put("number", number).put("totalMinor", total))
        if (total > paid) addFirst("openInvoices", JSONObject().put("number", number).put("partyId", text("partyId")).put("remainingMinor", total - paid))
        recent("فاتورة بيع", number, "مسودة", "$party · ${egp(total)} ج.م")
        out.put("invoice", JSONObject().put("invoiceNumber", number).put("approved", false).put("totalMinor", total))
    } else {
        addFirst("completion/uninvoiced", JSONObject().put("number", dn.getString("number")).put("partyName", party).put("ageDays", 0).put("late", false))
        out.pending("الفاتورة تنتظر أسعار الأصناف")
    }
    if (paid > 0) {
        val voucher = store.nextNumber("RV")
        if (!priced) {
            addFirst("completion/onAccount", JSONObject().put("voucherNumber", voucher).put("kind", "in").put("partyId", text("partyId"))
                .put("partyName", party).put("remainingMinor", paid))
        }
        out.put("payment", JSONObject().put("voucherNumber", voucher).put("onAccount", !priced))
    }
    return out
}

/** A purchase makes a purchase order, a goods receipt and a draft supplier invoice; every line needs its price. */
private fun Call.purchase(): JSONObject {
    val lines = lines()
    if (lines.any { !it.has("unitPrice") }) throw HttpError(400, "سعر الوحدة مطلوب لكل صنف في الشراء")
    val party = nameOf("suppliers", text("partyId"))
    val total = lines.sumOf { Math.round(it.getDouble("qty") * it.getDouble("unitPrice") * 100) }
    val po = store.nextNumber("PUR")
    val grn = stockDocument("dailyContext/recentReceipts", "GRN", party, lines, 1)
    val invoice = store.nextNumber("SINV")
    addFirst("completion/draftSupplierInvoices", JSONObject().put("number", invoice).put("totalMinor", total))
    recent("إذن استلام", grn.getString("number"), "مرحّل", "$party · ${egp(total)} ج.م")
    return JSONObject().put("purchaseOrder", JSONObject().put("number", po).put("approved", false))
        .put("receipt", JSONObject().put("number", grn.getString("number"))).put("supplierInvoice", JSONObject().put("number", invoice))
}

/** Money in or out stays on the party's account until it is allocated. */
private fun Call.money(inflow: Boolean): JSONObject {
    require("partyId", "amount")
    val party = nameOf(if (inflow) "customers" else "suppliers", text("partyId"))
    val number = store.nextNumber(if (inflow) "RV" else "PV")
    addFirst("completion/onAccount", JSONObject().put("voucherNumber", number).put("kind", if (inflow) "in" else "out")
        .put("partyId", text("partyId")).put("partyName", party).put("remainingMinor", minor("amount")))
    recent(if (inflow) "سند قبض" else "سند صرف", number, "معتمد", "$party · ${egp(minor("amount"))} ج.م")
    return JSONObject().put("voucherNumber", number).put("onAccount", true)
}

private fun Call.cheque(action: String): JSONObject {
    require("chequeId")
    if (action == "cheque_deposit") require("bankAccountId")
    val cheque = findIn("dailyContext/cheques", text("chequeId"))
    removeFrom("dailyContext/cheques", cheque.getString("id"))
    val number = cheque.optString("chequeNumber")
    return when (action) {
        "cheque_collect" -> docs("تحصيل الشيك $number نقداً" + if (text("bank").isEmpty()) "" else " من ${text("bank")}")
        "cheque_deposit" -> docs("إيداع الشيك $number في ${findIn("dailyContext/bankAccounts", text("bankAccountId")).optString("name")}")
        else -> docs("ارتداد الشيك $number").put("alerts", JSONArray().put(JSONObject().put("title", "شيك مرتد")
            .put("message", "أُعيدت قيمة الشيك على ${cheque.optString("partyName")}")))
    }
}

private fun Call.goodsReturn(customer: Boolean): JSONObject {
    require("sourceId", "itemId", "reason")
    val source = findIn(if (customer) "dailyContext/recentDeliveryNotes" else "dailyContext/recentReceipts", text("sourceId"))
    val number = store.nextNumber("RT")
    addFirst("dailyContext/pendingApprovals/goodsReturns", JSONObject().put("returnNumber", number).put("partyName", source.optString("partyName"))
        .put("sourceNumber", source.optString("number")).put("reason", text("reason")))
    return docs("مرتجع $number على ${source.optString("number")} · ${itemName(text("itemId"))}").pending("المرتجع ينتظر الاعتماد")
}

private fun Call.stockCorrection(): JSONObject {
    require("sourceType", "sourceId", "itemId", "qty", "reasonCode")
    val path = if (text("sourceType") == "goods_receipt") "dailyContext/recentReceipts" else "dailyContext/recentDeliveryNotes"
    val source = findIn(path, text("sourceId"))
    val label = mine("quick/dailyContext/correctionReasons").firstOrNull { it.optString("code") == text("reasonCode") }?.optString("labelAr") ?: text("reasonCode")
    val number = store.nextNumber("SC")
    addFirst("dailyContext/pendingApprovals/stockCorrections", JSONObject().put("correctionNumber", number)
        .put("sourceNumber", source.optString("number")).put("reason", listOf(label, text("reason")).filter { it.isNotEmpty() }.joinToString(": ")))
    return docs("تصحيح $number على ${source.optString("number")} · ${itemName(text("itemId"))} ${body.optDouble("qty")}")
        .pending("التصحيح ينتظر اعتماد المدير")
}

private fun Call.startOrder(): JSONObject {
    require("standardId")
    val standard = findIn("plantContext/standards", text("standardId"))
    val kg = if (text("basis") == "run_hours") {
        require("runHours")
        body.getDouble("runHours") * standard.optDouble("kgPerHour")
    } else {
        require("inputKg")
        body.getDouble("inputKg")
    }.toInt()
    val number = store.nextNumber("MO")
    addFirst("plantContext/openOrders", JSONObject().put("orderNumber", number).put("standardId", standard.getString("id"))
        .put("inputKg", kg).put("status", "running").put("elapsedMinutes", 0))
    recent("أمر إنتاج", number, "قيد التشغيل", "$kg كجم · ${standard.optString("name")}")
    return docs("أمر إنتاج $number · ${standard.optString("code")} · $kg كجم")
}

private fun Call.runHours(): JSONObject {
    require("standardId", "hours")
    val standard = findIn("plantContext/standards", text("standardId"))
    val kg = body.getDouble("hours") * standard.optDouble("kgPerHour")
    val outputs = standard.getJSONArray("outputs").records()
        .map { "${it.optString("itemName")}: ${Math.round(kg * it.optInt("expectedYieldBps") / 10000)} كجم" }
    return docs(*(listOf("الدخل المتوقع: ${Math.round(kg)} كجم في ${body.getDouble("hours")} ساعة") + outputs).toTypedArray())
}

/** The outputs of a closed order go to stock and wait for their quality result. */
private fun Call.closeOrder(): JSONObject {
    require("orderId", "outputs")
    val order = findIn("plantContext/openOrders", text("orderId"))
    val outputs = body.getJSONArray("outputs").records()
    if (outputs.isEmpty()) throw HttpError(400, "الحقل مطلوب: outputs")
    removeFrom("plantContext/openOrders", order.getString("id"))
    removeFrom("completion/staleOrders", order.getString("id"))
    outputs.forEach {
        moveStock(it.getString("itemId"), it.getDouble("qtyKg"))
        addFirst("completion/qcHoldOutputs", JSONObject().put("orderId", order.getString("id")).put("orderNumber", order.optString("orderNumber"))
            .put("itemId", it.getString("itemId")).put("itemName", itemName(it.getString("itemId"))).put("heldKg", it.getDouble("qtyKg").toInt()))
    }
    recent("إقفال أمر إنتاج", order.optString("orderNumber"), "مكتمل", "${outputs.size} مخرجات")
    return docs("إقفال ${order.optString("orderNumber")}: " + outputs.joinToString(" · ") { "${itemName(it.getString("itemId"))} ${it.getDouble("qtyKg").toInt()} كجم" })
}

private fun Call.qualityResult(): JSONObject {
    require("orderId", "itemId", "decision")
    val order = findIn("plantContext/openOrders", text("orderId"))
    val pass = text("decision") == "pass"
    val lab = store.nextNumber("LAB")
    addFirst("qualityResults", JSONObject().put("labRef", lab).put("orderId", order.getString("id")).put("itemId", text("itemId"))
        .put("decision", text("decision")).put("notes", text("notes")))
    if (pass) store.list("quick/completion/qcHoldOutputs").removeAll { it.optString("orderId") == order.getString("id") && it.optString("itemId") == text("itemId") }
    val out = docs("فحص $lab · ${order.optString("orderNumber")} · ${itemName(text("itemId"))}: ${if (pass) "مطابق" else "غير مطابق"}")
    return if (pass) out else out.put("alerts", JSONArray().put(JSONObject().put("title", "فحص غير مطابق").put("message", "الدفعة محجوزة حتى قرار المدير")))
}

private fun Call.scrapTicket(): JSONObject {
    require("supplierId", "itemId", "plate", "grossKg", "tareKg")
    val net = (body.getDouble("grossKg") - body.getDouble("tareKg")).toInt()
    val payable = net - Math.round(net * body.optDouble("impurityPct", 0.0) / 100).toInt()
    val amount = Math.round(payable / 1000.0 * body.optDouble("priceTonEgp", 0.0) * 100)
    val number = store.nextNumber("WB")
    val supplier = nameOf("suppliers", text("supplierId"))
    addFirst("tickets", JSONObject().put("ticketNumber", number).put("date", store.today()).put("netKg", net).put("payableKg", payable))
    if (text("paymentMethod") !in setOf("cash", "wallet")) {
        addFirst("completion/unpaidTickets", JSONObject().put("ticketNumber", number).put("supplierName", supplier).put("payableKg", payable))
    }
    moveStock(text("itemId"), payable.toDouble())
    recent("تذكرة ميزان", number, "مرحّل", "$supplier · ${text("plate")}")
    return docs("تذكرة ميزان $number · صافي $net كجم · مستحق $payable كجم · ${egp(amount)} ج.م")
}

private fun Call.decide(): JSONObject {
    require("kind", "id", "decision")
    val path = "dailyContext/pendingApprovals/" + (APPROVALS[text("kind")] ?: throw HttpError(400, "نوع اعتماد غير معروف: ${text("kind")}"))
    val record = findIn(path, text("id"))
    removeFrom(path, record.getString("id"))
    val approve = text("decision") == "approve"
    addFirst("decisions", JSONObject().put("kind", text("kind")).put("recordId", record.getString("id")).put("decision", text("decision"))
        .put("reason", text("reason")).put("by", user.optString("username")))
    val name = listOf("correctionNumber", "returnNumber", "description", "name").map(record::optString).first { it.isNotEmpty() }
    return docs("${if (approve) "اعتُمد" else "رُفض"}: $name")
}

private fun Call.bankStatement(): JSONObject {
    require("bankAccountId", "text")
    val reconciliation = store.nextNumber("REC")
    val lines = body.getString("text").lines().map { it.trim() }.filter { it.isNotEmpty() }
    lines.forEach { line ->
        val amount = line.substringAfterLast(' ').replace(",", "").toDoubleOrNull()
        addFirst("dailyContext/pendingApprovals/bankDraftEntries", JSONObject()
            .put("description", if (amount == null) line else line.substringBeforeLast(' '))
            .put("amountMinor", Math.round((amount ?: 0.0) * 100)).put("lineDate", store.today()).put("reconciliationId", reconciliation))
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
    return JSONObject().put("allocatedMinor", amount).put("voucherNumber", payment.optString("voucherNumber"))
        .put("invoiceNumber", invoice.optString("number"))
}

internal fun StubServer.quickRoutes() {
    store.seed("quick")

    route("GET", "/api/quick") { call ->
        val company = call.quickCompany() ?: return@route JSONObject().put("enabled", false)
        val isPlant = company.optBoolean("isPlant")
        val out = JSONObject().put("enabled", true).put("isPlant", isPlant)
        for (path in LISTS) out.at(path.substringBeforeLast('/', "")).put(path.substringAfterLast('/'), call.quick(path).toJsonArray())
        out.at("home").put("role", call.role).put("isPlant", isPlant).put("isEmptyCompany", false).put("strip", company.opt("strip"))
        val completion = out.at("completion")
        fun count(key: String) = completion.getJSONArray(key).length()
        completion.put("alertDays", company.optInt("alertDays", 3))
            .put("purchasesWithoutComparison", company.optInt("purchasesWithoutComparison"))
            .put("counts", JSONObject()
                .put("lateUninvoiced", call.quick("completion/uninvoiced").count { it.optBoolean("late") })
                .put("onAccount", count("onAccount")).put("drafts", count("draftInvoices") + count("draftSupplierInvoices"))
                .put("selfApprovals", count("selfApprovals")).put("staleOrders", count("staleOrders"))
                .put("qcHoldOutputs", count("qcHoldOutputs")).put("unpaidTickets", count("unpaidTickets"))
                .put("myUnacknowledgedAlerts", count("myUnacknowledgedAlerts")))
        if (!isPlant) {
            out.remove("plantContext")
            return@route out
        }
        out.at("plantContext").put("defaults", company.opt("defaults"))
            .put("activeStandards", call.quick("plantContext/standards").filter { it.optString("status") == "active" }.toJsonArray())
        val pulse = JSONObject(company.optJSONObject("pulse")?.toString() ?: "{}")
        when (call.role) {
            "PRODUCTION_OPERATOR" -> pulse.put("kind", "operator")
                .put("runningOrders", call.quick("plantContext/openOrders").filter { it.optString("status") == "running" }.toJsonArray())
            "SCALE_CLERK" -> {
                val today = call.quick("tickets").filter { it.optString("date") == store.today() }
                pulse.put("kind", "clerk").put("todayTickets", JSONObject().put("count", today.size)
                    .put("netKg", today.sumOf { it.optInt("netKg") }).put("payableKg", today.sumOf { it.optInt("payableKg") }))
            }
            "MAINTENANCE_TECH" -> pulse.put("kind", "tech").put("openWorkOrders", call.quick("plantContext/openWorkOrders").toJsonArray())
            else -> pulse.put("kind", "manager")
                .put("criticalAlertsCount", call.quick("plantContext/openAlerts").count { it.optString("severity") == "critical" })
        }
        out.put("pulse", pulse)
    }

    route("POST", "/api/quick/{action}") { call ->
        call.quickCompany() ?: throw HttpError(403, "المسار السريع غير مفعّل لهذا الدور")
        when (val action = call.param("action")) {
            "sale" -> call.sale()
            "purchase" -> call.purchase()
            "in", "out" -> call.money(action == "in")
            "wallet_pay", "wallet_collect" -> {
                call.require("walletId", "amount")
                val number = store.nextNumber("WV")
                call.recent("سند محفظة", number, "معتمد", "${call.nameOf("wallets", call.text("walletId"))} · ${egp(call.minor("amount"))} ج.م")
                JSONObject().put("voucherNumber", number)
            }
            "cheque_collect", "cheque_deposit", "cheque_bounce" -> call.cheque(action)
            "customer_return", "supplier_return" -> call.goodsReturn(action == "customer_return")
            "stock_correction" -> call.stockCorrection()
            "start_order" -> call.startOrder()
            "run_hours_calculator" -> call.runHours()
            "close_order" -> call.closeOrder()
            "quality_result" -> call.qualityResult()
            "report_stop" -> {
                call.require("reason")
                val number = store.nextNumber("DT")
                call.addFirst("stops", JSONObject().put("number", number).put("reactorId", call.text("reactorId"))
                    .put("reason", call.text("reason")).put("description", call.text("description")).put("at", store.now()))
                docs("توقف $number · ${call.text("reason")}")
            }
            "meter_reading" -> {
                call.require("assetId", "kwh")
                call.addFirst("meterReadings", JSONObject().put("assetId", call.text("assetId")).put("kwh", call.body.getDouble("kwh")).put("at", store.now()))
                docs("قراءة ${call.nameOf("plantContext/machines", call.text("assetId"))}: ${call.body.getDouble("kwh")} ك.و.س")
            }
            "maintenance_wo" -> {
                call.require("assetId", "title")
                val number = store.nextNumber("WO")
                call.addFirst("plantContext/openWorkOrders", JSONObject().put("woNumber", number).put("title", call.text("title"))
                    .put("assetId", call.text("assetId")).put("downtimeMin", call.body.optInt("downtimeMin")))
                docs("أمر صيانة $number · ${call.text("title")}")
            }
            "review_alerts" -> {
                call.require("alertId", "op")
                val alert = call.findIn("plantContext/openAlerts", call.text("alertId"))
                call.removeFrom("completion/myUnacknowledgedAlerts", alert.getString("id"))
                if (call.text("op") == "close") call.removeFrom("plantContext/openAlerts", alert.getString("id"))
                docs("${alert.optString("title")}: ${if (call.text("op") == "close") "أُغلق" else "تم الاطلاع"}")
            }
            "scrap_purchase" -> call.scrapTicket()
            "approve_standard" -> {
                call.require("standardId")
                val standard = call.findIn("plantContext/standards", call.text("standardId")).put("status", "active")
                docs("اعتماد المعيار ${standard.optString("code")}")
            }
            "pending_approvals" -> call.decide()
            "bank_statement_photo" -> call.bankStatement()
            "allocate" -> call.allocate()
            "review" -> {
                call.require("auditId")
                call.removeFrom("completion/selfApprovals", call.findIn("completion/selfApprovals", call.text("auditId")).getString("id"))
                JSONObject().put("reviewed", true)
            }
            else -> throw HttpError(404, "إجراء غير معروف: $action")
        }
    }
}

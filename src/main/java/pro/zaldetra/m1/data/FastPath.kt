/*
 * Turns the server's JSON payload for the quick-entry screens into QuickData, and turns one
 * action's JSON response into a QuickResult of display strings. parseQuickData reads each
 * top-level section on its own through the objects helper. A missing array therefore gives an
 * empty list, and a missing object gives a null section rather than an error. The one exception is
 * dailyContext, which falls back to a default instance. Money arrives as Long minor units and is
 * rendered through egp, while most labels are built here in Arabic from several fields. No
 * function here keeps state between calls.
 */
package pro.zaldetra.m1.data

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Expands a JSONArray into its elements in index order, and a null array gives an empty list.
 * Every element must be an object, because getJSONObject throws JSONException otherwise, and that
 * aborts the whole parse that called it.
 */
internal fun objects(array: JSONArray?): List<JSONObject> {
    if (array == null) return emptyList()
    return (0 until array.length()).map(array::getJSONObject)
}

// Minor units -> en-US grouping + 2 decimals.
internal fun egp(minor: Long): String = String.format(Locale.US, "%,.2f", minor / 100.0)

/**
 * Returns a disabled QuickData as soon as "enabled" is false or absent, so no other key is read in
 * that case. Otherwise it builds every section and returns them with enabled = true. Fields are
 * read with opt* accessors, so a missing string becomes "" and a missing number becomes 0 unless a
 * default is given. optInt truncates a fractional value, so inputKg 12.7 is shown as 12.
 */
fun parseQuickData(j: JSONObject): QuickData {
    if (!j.optBoolean("enabled")) return QuickData(enabled = false)
    val isPlant = j.optBoolean("isPlant", false)
    val actions = objects(j.optJSONArray("actions"))
        .map { QuickActionDef(it.optString("key"), it.optString("labelAr")) }
        .ifEmpty {
            // The five default actions apply both when "actions" is missing and when it is an
            // empty array. A non-empty array replaces them entirely, even if its entries lack a
            // key.
            listOf(
                QuickActionDef("sale", "بضاعة طلعت لعميل"),
                QuickActionDef("purchase", "بضاعة دخلت من مورد"),
                QuickActionDef("in", "استلمت فلوس"),
                QuickActionDef("out", "دفعت فلوس"),
                QuickActionDef("photo", "صوّر مستند"),
            )
        }
    // Reads id and name pairs from the named top-level array; it is used for customers, suppliers
    // and sites in the returned QuickData.
    fun parties(key: String) = objects(j.optJSONArray(key)).map { QuickParty(it.optString("id"), it.optString("name")) }
    // pulse stays null when the payload has no "pulse" object. The kind string is passed through
    // unchanged even when it is not one of the recognised values.
    val pulse = j.optJSONObject("pulse")?.let { p ->
        val kind = p.optString("kind", "manager")
        val lines = mutableListOf<String>()
        when (kind) {
            "operator" -> {
                val running = objects(p.optJSONArray("runningOrders"))
                // An operator with no running orders still gets one placeholder line, so for this
                // kind the line list is never empty.
                if (running.isEmpty()) lines.add("لا توجد أوامر إنتاج جارية حالياً")
                else running.forEach {
                    lines.add("${it.optString("orderNumber")} · ${it.optInt("inputKg")} كجم · منذ ${it.optInt("elapsedMinutes")} د")
                }
            }
            "clerk" -> p.optJSONObject("todayTickets")?.let {
                // This runs only when todayTickets is an object; without it the clerk pulse has an
                // empty line list.
                lines.add("${it.optInt("count")} تذكرة اليوم · صافي ${it.optInt("netKg")} كجم · مستحق ${it.optInt("payableKg")} كجم")
            }
            "tech" -> lines.add("${objects(p.optJSONArray("openWorkOrders")).size} أمر صيانة مفتوح")
            // "manager" and any unrecognised kind get the manager summary.
            else -> {
                // The alert line is added only for a positive count. The loss and downtime lines
                // below are always added, using 0.0 or 0 for missing values. Doubles print with
                // Kotlin's default formatting, so lossPct 3 appears as 3.0.
                val alerts = p.optInt("criticalAlertsCount", 0)
                if (alerts > 0) lines.add("تنبيهات حرجة مفتوحة: $alerts")
                // The yield line is added only when mainOutputYield is present as an object.
                p.optJSONObject("mainOutputYield")?.let {
                    lines.add("عائد ${it.optString("itemName")}: ${it.optDouble("actualPct", 0.0)}% مقابل ${it.optDouble("expectedPct", 0.0)}%")
                }
                lines.add("الفاقد اليوم: ${p.optDouble("lossPct", 0.0)}% (${p.optInt("lossKg", 0)} كجم)")
                lines.add("التوقف: ${p.optDouble("downtimeHours", 0.0)} ساعة · الخامة: ${p.optDouble("tonsIn", 0.0)} طن")
            }
        }
        QuickPulse(kind, "نبض المصنع اليوم", lines)
    }

    // home is null without a "home" object. Its strip is separately null when "strip" is absent,
    // and each list inside falls back to empty.
    val home = j.optJSONObject("home")?.let { h ->
        val strip = h.optJSONObject("strip")?.let { s ->
            QuickStrip(s.optString("title"), objects(s.optJSONArray("cards")).map { card ->
                QuickStripCard(card.optString("label"), card.optString("value"), card.optString("hint"), card.optBoolean("highlight", false))
            })
        }
        QuickHome(
            role = h.optString("role"),
            isPlant = h.optBoolean("isPlant", false),
            isEmptyCompany = h.optBoolean("isEmptyCompany", false),
            strip = strip,
            setupSteps = objects(h.optJSONArray("setupSteps")).map {
                QuickSetupStep(it.optInt("step"), it.optString("title"), it.optString("hint"), it.optBoolean("isDone", false))
            },
            neededNow = objects(h.optJSONArray("neededNow")).map {
                QuickNeededItem(it.optString("id"), it.optString("kind"), it.optString("title"), it.optString("subtitle"), it.optString("badge"), it.optString("actionKey"))
            },
            myRecentDocuments = objects(h.optJSONArray("myRecentDocuments")).map {
                QuickRecentDoc(it.optString("id"), it.optString("typeLabel"), it.optString("number"), it.optString("statusLabel"), it.optString("date"), it.optString("summary"))
            },
        )
    }
    // When "defaults" is missing, d is null and each default id falls back to "". When d exists,
    // optString already returns "" for a missing key, so the elvis only matters in the null case.
    val plantContext = j.optJSONObject("plantContext")?.let { p ->
        val d = p.optJSONObject("defaults")
        // rawStandards comes from "standards" and feeds both draftStandards (status exactly
        // "draft") and standardDetails (every status). The standards picker list comes from the
        // separate "activeStandards" array.
        val rawStandards = objects(p.optJSONArray("standards"))
        // The openOrders array is read twice: once as labelled picker entries and once as
        // orderDetails. yieldPct divides basis points by 100, so expectedYieldBps 2500 becomes
        // 25.0 and a missing value becomes 0.0.
        QuickPlantContext(
            warehouseSiteId = d?.optString("warehouseSiteId") ?: "",
            plantSiteId = d?.optString("plantSiteId") ?: "",
            defaultStandardId = d?.optString("standardId") ?: "",
            defaultReactorId = d?.optString("reactorAssetId") ?: "",
            defaultShiftCode = d?.optString("shiftCode") ?: "",
            standards = objects(p.optJSONArray("activeStandards")).map { QuickParty(it.optString("id"), "${it.optString("code")} — ${it.optString("name")}") },
            reactors = objects(p.optJSONArray("reactors")).map { QuickParty(it.optString("id"), it.optString("name")) },
            machines = objects(p.optJSONArray("machines")).map { QuickParty(it.optString("id"), it.optString("name")) },
            openOrders = objects(p.optJSONArray("openOrders")).map { QuickParty(it.optString("id"), "${it.optString("orderNumber")} (${it.optInt("inputKg")} كجم)") },
            openWorkOrders = objects(p.optJSONArray("openWorkOrders")).map { QuickParty(it.optString("id"), "${it.optString("woNumber")} — ${it.optString("title")}") },
            openAlerts = objects(p.optJSONArray("openAlerts")).map { QuickParty(it.optString("id"), it.optString("title")) },
            draftStandards = rawStandards
                .filter { it.optString("status") == "draft" }
                .map { QuickParty(it.optString("id"), "${it.optString("code")} — ${it.optString("name")}") },
            standardDetails = rawStandards.map { s ->
                QuickStandardDetail(
                    id = s.optString("id"),
                    code = s.optString("code"),
                    name = s.optString("name"),
                    inputItemId = s.optString("inputItemId"),
                    status = s.optString("status"),
                    outputs = objects(s.optJSONArray("outputs")).map { out ->
                        QuickStandardOutput(
                            itemId = out.optString("itemId"),
                            itemName = out.optString("itemName"),
                            yieldPct = out.optInt("expectedYieldBps") / 100.0,
                        )
                    },
                )
            },
            orderDetails = objects(p.optJSONArray("openOrders")).map { o ->
                QuickOrderOutputDetail(
                    id = o.optString("id"),
                    orderNumber = o.optString("orderNumber"),
                    standardId = o.optString("standardId"),
                    inputKg = o.optInt("inputKg"),
                    status = o.optString("status"),
                )
            },
        )
    }
    // Unlike the other sections, a missing dailyContext yields a default QuickDailyContext rather
    // than null.
    val dailyContext = j.optJSONObject("dailyContext")?.let { d ->
        val pendingApprovals = mutableListOf<QuickPendingApprovalItem>()
        // Approvals are appended in a fixed order: stock corrections, goods returns, bank draft
        // entries, then parties. The resulting list keeps that order. If pendingApprovals is
        // absent, the list stays empty.
        d.optJSONObject("pendingApprovals")?.let { pa ->
            objects(pa.optJSONArray("stockCorrections")).forEach {
                pendingApprovals += QuickPendingApprovalItem(
                    kind = "stock_correction",
                    id = it.optString("id"),
                    title = "تصحيح إذن ${it.optString("correctionNumber")} على ${it.optString("sourceNumber")}",
                    subtitle = it.optString("reason"),
                )
            }
            objects(pa.optJSONArray("goodsReturns")).forEach {
                pendingApprovals += QuickPendingApprovalItem(
                    kind = "goods_return",
                    id = it.optString("id"),
                    title = "مرتجع ${it.optString("returnNumber")} · ${it.optString("partyName")}",
                    subtitle = "${it.optString("sourceNumber")} — ${it.optString("reason")}",
                )
            }
            // Bank draft entries are the only approvals that carry a reconciliationId. The amount
            // goes through egp, so amountMinor 150000 shows as 1,500.00.
            objects(pa.optJSONArray("bankDraftEntries")).forEach {
                pendingApprovals += QuickPendingApprovalItem(
                    kind = "bank_draft_entry",
                    id = it.optString("id"),
                    title = "سطر كشف بنك: ${it.optString("description")}",
                    subtitle = "${egp(it.optLong("amountMinor"))} ج.م · ${it.optString("lineDate")}",
                    reconciliationId = it.optString("reconciliationId"),
                )
            }
            objects(pa.optJSONArray("parties")).forEach {
                // Only the exact, case-sensitive string "CUSTOMER" gets the customer label. Any
                // other value, including a missing type, is labelled as the other party kind.
                val typeLabel = if (it.optString("partyType") == "CUSTOMER") "عميل" else "مورد"
                pendingApprovals += QuickPendingApprovalItem(
                    kind = "party",
                    id = it.optString("id"),
                    title = "طرف جديد: ${it.optString("name")}",
                    subtitle = "هاتف: ${it.optString("phone")} · $typeLabel",
                )
            }
        }
        // Source documents with their item lines, read from the given key.
        fun documentsOf(key: String) = objects(d.optJSONArray(key)).map { doc ->
            QuickSourceDoc(
                id = doc.optString("id"),
                number = doc.optString("number"),
                lines = objects(doc.optJSONArray("lines")).map { ln ->
                    QuickDocLine(
                        id = ln.optString("id"),
                        itemId = ln.optString("itemId"),
                        itemName = ln.optString("itemName"),
                        qty = ln.optDouble("qty", 0.0),
                    )
                },
            )
        }
        // recentReceipts and recentDeliveryNotes are each read twice: once as id/number picker
        // entries and once through documentsOf with their item lines. Both readings follow the
        // same array order.
        QuickDailyContext(
            recentReceipts = objects(d.optJSONArray("recentReceipts")).map { QuickParty(it.optString("id"), it.optString("number")) },
            recentDeliveryNotes = objects(d.optJSONArray("recentDeliveryNotes")).map { QuickParty(it.optString("id"), it.optString("number")) },
            receiptDocs = documentsOf("recentReceipts"),
            deliveryDocs = documentsOf("recentDeliveryNotes"),
            cheques = objects(d.optJSONArray("cheques")).map {
                QuickParty(it.optString("id"), "${it.optString("chequeNumber")} — ${it.optString("partyName")}")
            },
            bankAccounts = objects(d.optJSONArray("bankAccounts")).map {
                QuickParty(it.optString("id"), "${it.optString("code")} — ${it.optString("name")}")
            },
            pendingApprovals = pendingApprovals,
            correctionReasons = objects(d.optJSONArray("correctionReasons")).map {
                // Correction reasons use the reason code, not an id field, as the QuickParty id.
                QuickParty(it.optString("code"), it.optString("labelAr"))
            },
        )
    } ?: QuickDailyContext()
    // completion is null when the payload has none. alertDays falls back to 3 only when its key is
    // missing.
    val completion = j.optJSONObject("completion")?.let { c ->
        val counts = c.optJSONObject("counts")
        val alertDays = c.optInt("alertDays", 3)
        val stale = objects(c.optJSONArray("staleOrders")).map {
            QuickNamed(it.optString("id"), it.optString("orderNumber"), "قيد التشغيل منذ ${it.optDouble("elapsedHours", 0.0)} ساعة")
        }
        val qcHold = objects(c.optJSONArray("qcHoldOutputs")).map {
            QuickNamed(it.optString("orderId"), "${it.optString("orderNumber")} · ${it.optString("itemName")}", "محجوز للفحص: ${it.optInt("heldKg")} كجم")
        }
        val unpaid = objects(c.optJSONArray("unpaidTickets")).map {
            QuickNamed(it.optString("id"), "${it.optString("ticketNumber")} · ${it.optString("supplierName")}", "المستحق: ${it.optInt("payableKg")} كجم")
        }
        val unacked = objects(c.optJSONArray("myUnacknowledgedAlerts")).map {
            QuickNamed(it.optString("id"), it.optString("title"), it.optString("message"))
        }
        val uninvoiced = objects(c.optJSONArray("uninvoiced")).map {
            // The if expression is appended to the age text, so a late entry gets an extra marker
            // after the day count, and a non-late entry gets nothing extra.
            QuickNamed(it.optString("id"), "${it.optString("number")} · ${it.optString("partyName")}", "منذ ${it.optInt("ageDays")} يوم" + if (it.optBoolean("late")) " · متأخر" else "")
        }
        val onAccount = objects(c.optJSONArray("onAccount")).map {
            QuickOnAccount(it.optString("id"), it.optString("voucherNumber"), it.optString("kind"), it.optString("partyId"), it.optString("partyName"), it.optLong("remainingMinor"))
        }
        val drafts =
            objects(c.optJSONArray("draftInvoices")).map { QuickNamed(it.optString("id"), "فاتورة بيع ${it.optString("number")}", "${egp(it.optLong("totalMinor"))} ج.م") } +
            objects(c.optJSONArray("draftSupplierInvoices")).map { QuickNamed(it.optString("id"), "فاتورة مورد ${it.optString("number")}", "${egp(it.optLong("totalMinor"))} ج.م") }
        val selfApprovals = objects(c.optJSONArray("selfApprovals")).map { s ->
            val label = when (s.optString("kind")) {
                "sales_invoice" -> "فاتورة بيع"
                "purchase_order" -> "أمر شراء"
                else -> s.optString("kind")
            }
            // The subtitle keeps the first ten characters of createdAt, or the whole string if it
            // is shorter. An unrecognised kind is shown as its raw value in place of a label.
            QuickNamed(s.optString("id"), "$label ${s.optString("number")}", s.optString("createdAt").take(10))
        }
        // This is passed separately and is not part of todo.
        val purchasesWithoutComparison = c.optInt("purchasesWithoutComparison")
        val todo = (counts?.optInt("lateUninvoiced") ?: 0) + (counts?.optInt("onAccount") ?: 0) + (counts?.optInt("drafts") ?: 0) +
            (counts?.optInt("selfApprovals") ?: 0) + (counts?.optInt("staleOrders") ?: 0) + (counts?.optInt("qcHoldOutputs") ?: 0) +
            (counts?.optInt("unpaidTickets") ?: 0) + (counts?.optInt("myUnacknowledgedAlerts") ?: 0)
        // The arguments are positional, so their order must match QuickCompletion's parameters.
        // drafts holds sales-invoice drafts followed by supplier-invoice drafts.
        QuickCompletion(alertDays, uninvoiced, onAccount, drafts, selfApprovals, stale, qcHold, unpaid, unacked, purchasesWithoutComparison, todo)
    }
    // Wallets are labelled "name (handle)" and stock qty defaults to 0.0. openInvoices keep
    // remainingMinor as raw minor units rather than formatting it through egp.
    return QuickData(
        enabled = true, isPlant = isPlant, actions = actions, home = home, pulse = pulse, plantContext = plantContext,
        dailyContext = dailyContext, wallets = objects(j.optJSONArray("wallets")).map { QuickParty(it.optString("id"), "${it.optString("name")} (${it.optString("handle")})") },
        customers = parties("customers"), suppliers = parties("suppliers"), sites = parties("sites"),
        stock = objects(j.optJSONArray("stock")).map { QuickStock(it.optString("itemId"), it.optString("itemName"), it.optString("siteId"), it.optDouble("qty", 0.0)) },
        items = objects(j.optJSONArray("items")).map { QuickItem(it.optString("itemId"), it.optString("itemName")) },
        openInvoices = objects(j.optJSONArray("openInvoices")).map { QuickOpenInvoice(it.optString("id"), it.optString("number"), it.optString("partyId"), it.optLong("remainingMinor")) },
        completion = completion,
    )
}

/**
 * Builds the document lines, pending reasons, alert texts and confirmation message shown after an
 * action's response.
 */
fun describeQuickResult(action: String, j: JSONObject): QuickResult {
    val docs = mutableListOf<String>()
    val jsDocs = j.optJSONArray("docs")
    // A non-empty "docs" array wins and is copied verbatim. Only when it is missing or empty are
    // lines built from nested objects. For sale and purchase the voucherNumber branch is never
    // reached, so docs may end up empty.
    if (jsDocs != null && jsDocs.length() > 0) {
        for (i in 0 until jsDocs.length()) docs.add(jsDocs.optString(i))
    } else if (action == "sale") {
        // Each sale document is listed only if its object is present, in the order delivery note,
        // invoice, payment.
        j.optJSONObject("deliveryNote")?.let { docs.add("إذن تسليم ${it.optString("number")}") }
        // The invoice label switches on the approved flag, and the total is formatted through egp,
        // so totalMinor 250 reads 2.50.
        j.optJSONObject("invoice")?.let { docs.add("فاتورة ${it.optString("invoiceNumber")} (${if (it.optBoolean("approved")) "معتمدة" else "مسودة"}) بإجمالي ${egp(it.optLong("totalMinor"))} ج.م") }
        j.optJSONObject("payment")?.let { docs.add("سند قبض ${it.optString("voucherNumber")}" + if (it.optBoolean("onAccount")) " تحت الحساب" else "") }
    } else if (action == "purchase") {
        // A purchase order whose approved flag is false or missing gets the draft suffix. The
        // supplier invoice is always labelled as a draft for review.
        j.optJSONObject("purchaseOrder")?.let { docs.add("أمر شراء ${it.optString("number")}" + if (!it.optBoolean("approved")) " (مسودة)" else "") }
        j.optJSONObject("receipt")?.let { docs.add("إذن استلام ${it.optString("number")}") }
        j.optJSONObject("supplierInvoice")?.let { docs.add("فاتورة مورد ${it.optString("number")} (مسودة للمراجعة)") }
    } else if (j.has("voucherNumber")) {
        // Any other action whose response has a top-level voucherNumber gets one voucher line,
        // with an on-account suffix when onAccount is true.
        docs.add("سند ${j.optString("voucherNumber")}" + if (j.optBoolean("onAccount")) " تحت الحساب" else "")
    }
    // pending and alerts are read the same way for every action, and missing arrays give empty
    // lists.
    val pending = objects(j.optJSONArray("pending")).map { it.optString("reasonAr") }
    val alerts = objects(j.optJSONArray("alerts")).map { "${it.optString("title")}: ${it.optString("message")}" }
    // The message depends only on the action name, never on the response content. Unlisted actions
    // get a generic confirmation.
    val message = when (action) {
        "wallet_pay" -> "تم الدفع بالمحفظة"
        "wallet_collect" -> "تم التحصيل بالمحفظة"
        "close_order" -> "تم إقفال أمر الإنتاج"
        "report_stop" -> "تم تسجيل التوقف"
        "meter_reading" -> "تم تسجيل قراءة العداد"
        "customer_return" -> "تم تسجيل مرتجع العميل"
        "start_order" -> "تم بدء أمر الإنتاج"
        "quality_result" -> "تم تسجيل فحص الجودة"
        "maintenance_wo" -> "تم حفظ أمر الصيانة"
        "supplier_return" -> "تم تسجيل مرتجع المورد"
        "run_hours_calculator" -> "نتيجة حاسبة الإنتاج بالساعات"
        "cheque_collect" -> "تم تحصيل الشيك"
        "cheque_deposit" -> "تم إيداع الشيكات"
        "cheque_bounce" -> "تم إثبات ارتداد الشيك"
        "in" -> "تم تسجيل التحصيل"
        "out" -> "تم تسجيل السداد"
        "scrap_purchase" -> "تم تسجيل تذكرة الميزان"
        "sale" -> "تم تسجيل البيع"
        "purchase" -> "تم تسجيل الشراء"
        "review_alerts" -> "تم تحديث التنبيه"
        "stock_correction" -> "تم إرسال التصحيح للاعتماد"
        "pending_approvals" -> "تم البت في الاعتماد"
        "approve_standard" -> "تم اعتماد المعيار"
        "bank_statement_photo" -> "تم استيراد مسودة التسوية البنكية"
        else -> "تم التنفيذ"
    }
    return QuickResult(message, docs, pending, alerts)
}

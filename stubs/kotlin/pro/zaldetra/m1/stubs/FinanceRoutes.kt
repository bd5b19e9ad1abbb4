/*
 * Stub routes for deals, the chart of accounts, the advisor and help inquiries, serving records
 * seeded into the in-memory store. At registration, ageDays fields are turned into dates counted
 * back from today, so date filters see the same deals on any day. Deals are filtered by an
 * explicit from/to range, or by a preset window of 30, 90 or 365 days when neither bound is given,
 * and each money field is summed. The chart tree sums each item's entries, signed by revenue or
 * expense, with its descendants' totals and its share of the grand total to one decimal.
 * Statements list an account's and its descendants' entries by date with a running total. The
 * advisor matches keywords and checks the caller's role, and speech answers with a generated 8-bit
 * mono WAV tone.
 */
package pro.zaldetra.m1.stubs

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlin.math.PI
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject

// Deals, the chart of accounts, the advisor and help inquiries (seed/finance.json).

/** Seed records give "ageDays" instead of a date, so each preset's window holds the same deals on any day. */
private fun datesFromAges(v: Any?) {
    when (v) {
        is JSONObject -> {
            if (v.has("ageDays")) v.put("date", LocalDate.now().minusDays(v.getLong("ageDays")).toString()).remove("ageDays")
            v.keys().asSequence().toList().forEach { datesFromAges(v.get(it)) }
        }
        is JSONArray -> for (i in 0 until v.length()) datesFromAges(v.get(i))
    }
}

private fun day(text: String?): LocalDate? = text?.trim()?.takeIf { it.isNotEmpty() }?.let {
    try { LocalDate.parse(it) } catch (_: DateTimeParseException) { throw HttpError(400, "صيغة التاريخ غير صحيحة: $it (سنة-شهر-يوم)") }
}

private fun strings(a: JSONArray?): List<String> = if (a == null) emptyList() else (0 until a.length()).map(a::optString)

private fun money(minor: Long) = String.format(Locale.US, "%,.2f ج.م", minor / 100.0)

/** The deal as the list shows it, with its detail's sections beside it. */
private fun dealDetail(deal: JSONObject) = JSONObject().put("deal", deal).also { d ->
    listOf("receipts", "landedCosts", "sales", "statement", "statementClosing").forEach { d.put(it, deal.opt(it)) }
}

/** An entry's amount in its tree: debit less credit for expenses, credit less debit for revenue. */
private fun amount(type: String, e: JSONObject) =
    if (type == "revenue") e.optLong("creditMinor") - e.optLong("debitMinor") else e.optLong("debitMinor") - e.optLong("creditMinor")

private fun parentOf(item: JSONObject): String? = item.optString("parentId").ifBlank { null }

/** A short mono tone as long as [text] takes to read, standing in for the spoken answer. */
private fun speech(text: String): ByteArray {
    val rate = 8000
    val samples = rate * text.length.coerceAtLeast(1) / 20
    val out = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN)
    out.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVE".toByteArray()).put("fmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(samples)
    for (i in 0 until samples) out.put((128 + 50 * sin(2 * PI * 440 * i / rate)).toInt().toByte())
    return out.array()
}

internal fun StubServer.financeRoutes() {
    store.seed("finance")
    listOf("deals", "chartEntries").forEach { store.list(it).forEach(::datesFromAges) }

    route("GET", "/api/deals") { call ->
        val from = day(call.query["from"])
        val to = day(call.query["to"])
        val windowDays = when (call.query["preset"]) { "month" -> 30L; "quarter" -> 90L; "year" -> 365L; else -> null }
        val since = if (from == null && to == null && windowDays != null) LocalDate.now().minusDays(windowDays) else from
        val deals = call.mine("deals").filter { d ->
            val date = LocalDate.parse(d.optString("date"))
            (since == null || !date.isBefore(since)) && (to == null || !date.isAfter(to))
        }
        val summary = JSONObject().put("dealsCount", deals.size)
        listOf("revenueMinor", "cogsMinor", "sellingCostMinor", "profitMinor", "remainingValueMinor").forEach { key ->
            summary.put(key, deals.sumOf { it.optLong(key) })
        }
        JSONObject().put("items", deals.toJsonArray()).put("summary", summary)
    }

    route("GET", "/api/deals/{id}") { call -> dealDetail(call.find("deals", call.param("id"))) }

    route("POST", "/api/deals/{id}/partners") { call ->
        call.require("partners")
        val deal = call.find("deals", call.param("id"))
        val partners = call.body.getJSONArray("partners")
        var totalBp = 0
        for (i in 0 until partners.length()) {
            val p = partners.getJSONObject(i)
            if (p.optString("partnerName").isBlank()) throw HttpError(400, "الحقل مطلوب: partnerName")
            if (p.optString("id").isBlank()) p.put("id", store.newId("dealPartners"))
            totalBp += p.optInt("shareBp")
            p.put("profitShareMinor", deal.optLong("profitMinor") * p.optInt("shareBp") / 10_000)
        }
        deal.put("partners", partners).put("partnersShareBp", totalBp)
        dealDetail(deal)
    }

    route("GET", "/api/chart/tree") { call ->
        val type = call.query["type"].orEmpty().ifBlank { "expense" }
        val search = call.query["search"].orEmpty().trim()
        val items = call.mine("chartItems").filter { it.optString("type") == type }
        val entries = call.mine("chartEntries")
        fun own(item: JSONObject) = entries.filter { it.optString("itemId") == item.optString("id") }.sumOf { amount(type, it) }
        fun children(item: JSONObject) = items.filter { parentOf(it) == item.optString("id") }
        fun total(item: JSONObject): Long = own(item) + children(item).sumOf { total(it) }
        val roots = items.filter { parentOf(it) == null }
        val grand = roots.sumOf { total(it) }
        // A node stays when it matches the search or holds a node that does; a match keeps all below it.
        fun node(item: JSONObject, parentMatched: Boolean): JSONObject? {
            val matched = parentMatched || search.isEmpty() ||
                item.optString("nameAr").contains(search) || item.optString("code").startsWith(search)
            val kept = children(item).mapNotNull { node(it, matched) }
            if (!matched && kept.isEmpty()) return null
            val t = total(item)
            return JSONObject(item.toString()).put("ownMinor", own(item)).put("totalMinor", t)
                .put("pctOfTotal", if (grand == 0L) 0.0 else Math.round(t * 1000.0 / grand) / 10.0)
                .put("children", kept.toJsonArray())
        }
        JSONObject().put("type", type).put("totalMinor", grand).put("roots", roots.mapNotNull { node(it, false) }.toJsonArray())
    }

    route("GET", "/api/chart/items/{id}/statement") { call ->
        val account = call.find("chartItems", call.param("id"))
        val type = account.optString("type")
        val items = call.mine("chartItems")
        fun within(id: String): List<String> = listOf(id) + items.filter { parentOf(it) == id }.flatMap { within(it.optString("id")) }
        val ids = within(account.optString("id")).toSet()
        var running = 0L
        val lines = call.mine("chartEntries").filter { it.optString("itemId") in ids }.sortedBy { it.optString("date") }.map { e ->
            running += amount(type, e)
            JSONObject(e.toString()).put("runningTotalMinor", running)
        }
        JSONObject().put("account", account).put("lines", lines.toJsonArray())
    }

    // New items go under a node of the tree, whose code they extend.
    route("POST", "/api/chart/items") { call ->
        call.require("type", "nameAr", "parentId")
        val parent = call.find("chartItems", call.body.optString("parentId"))
        val siblings = call.mine("chartItems").filter { parentOf(it) == parent.optString("id") }
        val item = JSONObject().put("code", parent.optString("code") + String.format(Locale.US, "%02d", siblings.size + 1))
            .put("nameAr", call.body.optString("nameAr").trim()).put("type", parent.optString("type")).put("parentId", parent.optString("id"))
        call.add("chartItems", item)
    }

    // The advisor answers with the stored figures of the subject whose keyword the question holds.
    route("POST", "/api/advisor/ask") { call ->
        call.require("question")
        val question = call.body.optString("question").trim()
        val subjects = call.mine("advisorSubjects")
        fun openTo(s: JSONObject) = call.role in strings(s.optJSONArray("roles"))
        val subject = subjects.firstOrNull { s -> strings(s.optJSONArray("keywords")).any { question.contains(it) } }
        val answer = JSONObject().put("question", question)
        when {
            subject == null -> answer.put("usedFallback", true).put(
                "answer",
                "لم أجد في بيانات الشركة موضوعاً يطابق سؤالك. أستطيع الإجابة عن: " +
                    subjects.filter(::openTo).joinToString("، ") { it.optString("titleAr") },
            )
            !openTo(subject) -> answer.put("usedFallback", false).put("blockedByRbac", true).put(
                "answer",
                "بيانات «${subject.optString("titleAr")}» غير متاحة لدورك (${call.user.optString("roleTitleArabic")}).",
            )
            else -> answer.put("usedFallback", false).put(
                "answer",
                subject.optString("titleAr") + ": " + (subject.optJSONArray("figures") ?: JSONArray()).let { f ->
                    (0 until f.length()).map(f::getJSONObject).joinToString("؛ ") { fig ->
                        fig.optString("labelAr") + " " + (if (fig.has("valueMinor")) money(fig.getLong("valueMinor")) else fig.optString("value"))
                    }
                },
            )
        }
        answer
    }

    route("GET", "/api/advisor/speech") { call ->
        val text = call.query["text"].orEmpty()
        if (text.isBlank()) throw HttpError(400, "الحقل مطلوب: text")
        Raw("audio/wav", speech(text))
    }

    route("POST", "/api/help/inquiries") { call ->
        call.require("type", "priority", "notes")
        val inquiry = JSONObject(call.body.toString()).put("number", store.nextNumber("INQ")).put("status", "open")
            .put("userId", call.user.optString("id")).put("createdAt", store.now())
        call.add("helpInquiries", inquiry)
    }
}

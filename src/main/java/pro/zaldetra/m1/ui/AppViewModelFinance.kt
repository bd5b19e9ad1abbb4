/*
 * Finance actions on AppViewModel: deals and their partners, the expense and revenue chart trees
 * with account statements and new chart items, advisor questions and help inquiries. Each action
 * sends a GET or POST through api inside launchCall, parses the JSON with the data layer's parse
 * functions, and writes the result into state with update and copy. After a write, the affected
 * list is reloaded (loadDeals, loadChartTree), so the screen shows what the server stored. Each
 * dialog or detail pane opens when one state field is set and closes when that field is set back
 * to null.
 */
package pro.zaldetra.m1.ui

import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.ChartTreeNode
import pro.zaldetra.m1.data.DealPartner
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseAskAdvisorResponse
import pro.zaldetra.m1.data.parseChartItem
import pro.zaldetra.m1.data.parseChartStatement
import pro.zaldetra.m1.data.parseChartTree
import pro.zaldetra.m1.data.parseDealDetail
import pro.zaldetra.m1.data.parseDealItem
import pro.zaldetra.m1.data.parseDealsSummary

/** The deals of the chosen period: a date range when one is set, else the preset. */
fun AppViewModel.loadDeals() = launchCall(showLoading = true) {
    // The state is read once, so the preset and both dates come from the same snapshot.
    val s = current
    // setDealsPreset clears both dates and setDealsDateRange sets the preset to "custom", so the
    // server gets either a bare preset or "custom" with its range.
    val j = api.get("/api/deals", mapOf("preset" to s.dealsPreset, "from" to s.dealsFrom, "to" to s.dealsTo))
    update {
        it.copy(
            deals = objects(j.optJSONArray("items")).map(::parseDealItem),
            dealsSummary = parseDealsSummary(j.optJSONObject("summary")),
        )
    }
}

fun AppViewModel.setDealsPreset(preset: String) {
    // Clearing the dates stops an earlier custom range from being sent along with the new preset.
    update { it.copy(dealsPreset = preset, dealsFrom = null, dealsTo = null) }
    // loadDeals reads current, so the update above must come first.
    loadDeals()
}

fun AppViewModel.setDealsDateRange(from: String?, to: String?) {
    // The range is kept as given, and either end may be null.
    update { it.copy(dealsPreset = "custom", dealsFrom = from, dealsTo = to) }
    loadDeals()
}

fun AppViewModel.openDealDetail(dealId: String) = launchCall(showLoading = true) {
    val detail = parseDealDetail(api.get("/api/deals/$dealId"))
    update { it.copy(dealDetail = detail) }
}

/**
 * Setting dealDetail back to null closes the pane that openDealDetail filled.
 */
fun AppViewModel.closeDealDetail() = update { it.copy(dealDetail = null) }

/** Replaces the deal's partners; the server answers with the deal's detail as it now stands. */
fun AppViewModel.saveDealPartners(dealId: String, partners: List<DealPartner>) = launchCall(showLoading = true) {
    // Each partner becomes one JSON object; shareBp and capitalMinor are sent as they stand, with
    // no conversion here.
    val list = JSONArray()
    partners.forEach { p ->
        list.put(
            JSONObject().put("id", p.id).put("partnerName", p.partnerName).put("kind", p.kind)
                .put("shareBp", p.shareBp).put("capitalMinor", p.capitalMinor),
        )
    }
    // The answer replaces dealDetail directly, so the open detail shows the saved partners without
    // a second fetch.
    val detail = parseDealDetail(api.post("/api/deals/$dealId/partners", JSONObject().put("partners", list)))
    update { it.copy(dealDetail = detail, toastMessage = "تم حفظ شركاء الصفقة") }
    // The list and summary are fetched again in a separate call after the save.
    loadDeals()
}

/** Both trees, expense and revenue, narrowed by [search]; an answer to an older search is dropped. */
fun AppViewModel.loadChartTree(search: String = "") {
    update { it.copy(chartSearch = search) }
    launchCall {
        // Both trees are read one after the other in the same call, and neither is shown until
        // both have arrived.
        val expense = parseChartTree(api.get("/api/chart/tree", mapOf("type" to "expense", "search" to search)))
        val revenue = parseChartTree(api.get("/api/chart/tree", mapOf("type" to "revenue", "search" to search)))
        // Example: typing "a" and then "ab" starts two calls; if the "a" call ends last,
        // current.chartSearch is "ab", so its trees are dropped.
        if (current.chartSearch == search) update { it.copy(chartTree = expense, chartRevenueTree = revenue) }
    }
}

fun AppViewModel.openAccountStatement(itemId: String) = launchCall(showLoading = true) {
    val statement = parseChartStatement(api.get("/api/chart/items/$itemId/statement"))
    update { it.copy(accountStatement = statement) }
}

fun AppViewModel.closeAccountStatement() = update { it.copy(accountStatement = null) }

/**
 * A non-null chartCreateParent shows the create dialog under that node.
 */
fun AppViewModel.openCreateChartItemDialog(parent: ChartTreeNode) = update { it.copy(chartCreateParent = parent) }

fun AppViewModel.closeCreateChartItemDialog() = update { it.copy(chartCreateParent = null) }

/** The server gives the new item its code under [parentId]; the trees are then reloaded. */
fun AppViewModel.createChartItem(type: String, nameAr: String, parentId: String?) = launchCall(showLoading = true) {
    // The name is trimmed; a null parentId is not sent, because org.json's put removes the key
    // when the value is null.
    val body = JSONObject().put("type", type).put("nameAr", nameAr.trim()).put("parentId", parentId)
    val item = parseChartItem(api.post("/api/chart/items", body))
    update { it.copy(chartCreateParent = null, toastMessage = "تمت إضافة البند ${item.code} ${item.nameAr}") }
    // Passing current.chartSearch keeps the user's filter on the reloaded trees.
    loadChartTree(current.chartSearch)
}

/** The question shows at once; the answer follows, marked when it is a fallback or refused for the role. */
fun AppViewModel.askAdvisor(question: String) {
    // The question is appended and the thinking flag raised before the request, so the question
    // shows at once.
    update {
        it.copy(advisorMessages = it.advisorMessages + AdvisorChatMessage(sender = "user", text = question), isAdvisorThinking = true)
    }
    launchCall {
        try {
            // usedFallback is compared with true, so a null counts as not a fallback.
            val r = parseAskAdvisorResponse(api.post("/api/advisor/ask", JSONObject().put("question", question)))
            val answer = AdvisorChatMessage(
                sender = "advisor",
                text = r.answer,
                isFallback = r.usedFallback == true,
                blockedByRbac = r.blockedByRbac,
            )
            update { it.copy(advisorMessages = it.advisorMessages + answer) }
        } finally {
            // The finally clears the flag whether the post and parse succeed or throw.
            update { it.copy(isAdvisorThinking = false) }
        }
    }
}

fun AppViewModel.submitHelpInquiry(type: String, priority: String, notes: String, onSent: () -> Unit) = launchCall(showLoading = true) {
    val j = api.post("/api/help/inquiries", JSONObject().put("type", type).put("priority", priority).put("notes", notes))
    // onSent runs only once the post has returned.
    onSent()
    update { it.copy(toastMessage = "تم إرسال استفسارك برقم ${j.optString("number")}") }
}

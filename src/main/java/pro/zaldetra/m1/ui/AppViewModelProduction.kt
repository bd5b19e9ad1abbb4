/*
 * Production actions on AppViewModel: plant setup, production orders, standards and quality data
 * are read into state, and order changes and lab results are posted. Each order change goes
 * through postAndReload with a toast text and a callback that reloads the orders. Quality posts
 * run in their own launchCall and then refetch quality data. The private fetch functions are
 * suspend functions, so several reads can run in order inside one call, while each load function
 * starts its own call.
 */
package pro.zaldetra.m1.ui

import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parsePlantSetup
import pro.zaldetra.m1.data.parseProductionOrder
import pro.zaldetra.m1.data.parseProductionStandard
import pro.zaldetra.m1.data.parseQualityData

fun AppViewModel.loadPlantSetup() = launchCall {
    val setup = parsePlantSetup(api.get("/api/plant/setup"))
    update { it.copy(plantSetup = setup) }
}

private suspend fun AppViewModel.fetchProductionOrders() {
    // The orders come from the answer's "items" array.
    val orders = objects(api.get("/api/plant/production-orders").optJSONArray("items")).map(::parseProductionOrder)
    update { it.copy(productionOrders = orders) }
}

/**
 * This is the reload that every order change below passes to postAndReload.
 */
fun AppViewModel.loadProductionOrders() = launchCall { fetchProductionOrders() }

// Each change of an order is posted, then the orders reload so every card shows what the server stored.

fun AppViewModel.startProductionOrder(orderId: String, inputKg: Int) =
    postAndReload("/api/plant/production-orders/$orderId/start", JSONObject().put("inputKg", inputKg), "تم بدء تشغيل الأمر") { loadProductionOrders() }

/**
 * Each pair is an item id and its kilograms; for example, ("c1", 500) becomes
 * {"itemId":"c1","qtyKg":500} in outputs.
 */
fun AppViewModel.closeProductionOrder(orderId: String, outputs: List<Pair<String, Int>>) {
    val lines = JSONArray()
    outputs.forEach { (itemId, kg) -> lines.put(JSONObject().put("itemId", itemId).put("qtyKg", kg)) }
    postAndReload("/api/plant/production-orders/$orderId/close", JSONObject().put("outputs", lines), "تم إغلاق الأمر وتسجيل المخرجات") {
        loadProductionOrders()
    }
}

/** Moves the order to [stage]; [done] tells whether the stage it leaves was completed. */
fun AppViewModel.advanceProductionStage(orderId: String, stage: String, done: Boolean, tempC: Double?, pressureBar: Double?) {
    // A null temperature or pressure is left out of the body, because org.json's put drops a key
    // whose value is null.
    val body = JSONObject().put("stage", stage).put("done", done).put("tempC", tempC).put("pressureBar", pressureBar)
    postAndReload("/api/plant/production-orders/$orderId/stage", body, "تم تسجيل المرحلة") { loadProductionOrders() }
}

fun AppViewModel.recordOrderHandover(orderId: String, notes: String, fromShift: String, toShift: String) {
    // Both shift names and the notes are sent as given.
    val body = JSONObject().put("notes", notes).put("fromShift", fromShift).put("toShift", toShift)
    postAndReload("/api/plant/production-orders/$orderId/handover", body, "تم تسجيل تسليم الوردية") { loadProductionOrders() }
}

fun AppViewModel.loadProductionStandards() = launchCall {
    val standards = objects(api.get("/api/plant/standards").optJSONArray("items")).map(::parseProductionStandard)
    update { it.copy(productionStandards = standards) }
}

private suspend fun AppViewModel.fetchQualityData() {
    val data = parseQualityData(api.get("/api/plant/quality"))
    update { it.copy(qualityData = data) }
}

/** The lab's results and specs, and the orders a result is recorded against. */
fun AppViewModel.loadQualityData() = launchCall {
    // Quality data is read first and the orders after it, in one call, so the recording form gets
    // both.
    fetchQualityData()
    fetchProductionOrders()
}

fun AppViewModel.recordQualityResult(orderId: String, itemId: String, values: Map<String, Double>) = launchCall {
    // JSONObject(values) turns each map entry into one key, so {"a": 7.2} is sent as "values":
    // {"a": 7.2}.
    val body = JSONObject().put("orderId", orderId).put("itemId", itemId).put("values", JSONObject(values))
    api.post("/api/plant/quality/results", body)
    update { it.copy(toastMessage = "تم تسجيل نتيجة الفحص") }
    // Only quality data is read again; the orders are left as loaded.
    fetchQualityData()
}

fun AppViewModel.releaseQualityResult(resultId: String) = launchCall {
    // The release is posted with no body, and the result is named only in the path.
    api.post("/api/plant/quality/results/$resultId/release")
    update { it.copy(toastMessage = "تم الإفراج عن اللوط") }
    fetchQualityData()
}

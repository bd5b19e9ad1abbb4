/*
 * Yard and asset actions on AppViewModel: scrap purchases, weighbridge passes with a queue kept on
 * the device, control-room readings, tanks and packs, maintenance, and safety events. Each load
 * reads one endpoint and writes the parsed lists into state. Several loads also merge named
 * choosers into yardLookups, so choosers from different screens build up in one map. Writes go
 * through postAndReload with a toast and a reload of that screen's data. Weighbridge passes are
 * the exception: they are either posted or placed in OfflineQueueStore, and flushOfflinePlantQueue
 * sends them later. offlineQueueCount is set from the queue after each enqueue, flush and yard
 * load.
 */
package pro.zaldetra.m1.ui

import android.app.Application
import kotlin.math.roundToLong
import org.json.JSONObject
import pro.zaldetra.m1.data.OfflineQueueStore
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseControlRoom
import pro.zaldetra.m1.data.parseHseEvent
import pro.zaldetra.m1.data.parseLookup
import pro.zaldetra.m1.data.parsePack
import pro.zaldetra.m1.data.parseMaintenance
import pro.zaldetra.m1.data.parseScrapTicket
import pro.zaldetra.m1.data.parseTank
import pro.zaldetra.m1.data.parseWeighbridgeYard

// The plant's yard and assets: scrap weighbridge with its offline queue, control room, tanks and
// packs, maintenance and safety.

private fun AppViewModel.offlineQueue() = OfflineQueueStore(getApplication<Application>())

/** Adds the choosers found in [j] under [keys] to the ones already loaded. */
private fun AppViewModel.mergeLookups(j: JSONObject, vararg keys: String) =
    update { s -> s.copy(yardLookups = s.yardLookups + keys.filter(j::has).associateWith { parseLookup(j, it) }) }

fun AppViewModel.loadScrapPurchases() = launchCall {
    val j = api.get("/api/plant/scrap-purchases")
    update { it.copy(scrapTickets = objects(j.optJSONArray("items")).map(::parseScrapTicket)) }
    // mergeLookups keeps only the keys present in j, so a chooser missing from this answer keeps
    // its earlier value, while a present one replaces it.
    mergeLookups(j, "sites", "suppliers", "scrapItems")
}

/** The yard and live scale; the queue's count is read first, so it shows while the server is away. */
fun AppViewModel.loadWeighbridgeYard() {
    // The count is read from the device store before the request starts, so it is set even if the
    // server cannot be reached.
    update { it.copy(offlineQueueCount = offlineQueue().count()) }
    launchCall {
        val yard = parseWeighbridgeYard(api.get("/api/plant/weighbridge/yard"))
        update { it.copy(weighbridgeYard = yard) }
    }
}

fun AppViewModel.submitScrapPurchase(
    siteId: String,
    supplierId: String,
    itemId: String,
    plate: String,
    driver: String?,
    gross: Int,
    tare: Int,
    net: Int,
    amount: Double,
    paymentMode: String,
    notes: String,
) {
    // A blank driver name becomes null and is left out, because org.json's put drops null values.
    val body = JSONObject()
        .put("siteId", siteId).put("supplierId", supplierId).put("itemId", itemId)
        .put("truckPlate", plate.trim()).put("driverName", driver?.trim()?.ifBlank { null })
        .put("grossKg", gross).put("tareKg", tare).put("netKg", net)
        .put("amountMinor", (amount * 100).roundToLong())
        .put("payment", paymentMode).put("notes", notes.trim())
    // After the save, the ticket list and its choosers are loaded again.
    postAndReload("/api/plant/scrap-purchases", body, "تم حفظ تذكرة شراء الخردة") { loadScrapPurchases() }
}

/** Sends a scale reading (the simulator's or a Bluetooth frame's) to the server's live scale. */
fun AppViewModel.simulateScaleReading(weightKg: Int, source: String, raw: String?) = launchCall {
    // A null raw frame is left out of the body.
    api.post("/api/plant/weighbridge/scale-reading", JSONObject().put("weightKg", weightKg).put("source", source).put("raw", raw))
    // This starts a separate load, which also refreshes the queue count.
    loadWeighbridgeYard()
}

/** Posts a weighbridge pass, or with [offline] keeps it in the device's queue for a later flush. */
private fun AppViewModel.weighbridgePass(offline: Boolean, labelAr: String, endpoint: String, body: JSONObject, done: String) {
    if (offline) {
        // enqueue returns the queue's new size, which fills both the count and the toast; with two
        // passes already waiting, a third gives 3.
        val count = offlineQueue().enqueue(labelAr, endpoint, body)
        update { it.copy(offlineQueueCount = count, toastMessage = "حُفظت الوزنة على الجهاز ($count في الانتظار)") }
        // Returning here skips the post, so nothing reaches the server until a flush.
        return
    }
    // An online pass reloads the yard, so the truck's new state is shown.
    postAndReload(endpoint, body, done) { loadWeighbridgeYard() }
}

fun AppViewModel.submitWeighbridgePass1(plate: String, direction: String, offline: Boolean, weight: Int) =
    weighbridgePass(
        offline, "وزنة أولى $plate", "/api/plant/weighbridge/pass1",
        JSONObject().put("truckPlate", plate.trim()).put("direction", direction).put("weightKg", weight),
        "تم تسجيل الوزنة الأولى ودخلت الشاحنة الساحة",
    )

/** [payableKg] is the weight in kg after the impurity deduction. */
fun AppViewModel.completeWeighbridgePass2(ticketId: String, offline: Boolean, weight: Int, net: Int, payableKg: Int) =
    weighbridgePass(
        offline, "وزنة ثانية", "/api/plant/weighbridge/$ticketId/pass2",
        JSONObject().put("weightKg", weight).put("netKg", net).put("payableKg", payableKg),
        "تم إغلاق التذكرة بالوزنة الثانية",
    )

fun AppViewModel.flushOfflinePlantQueue() = launchCall(showLoading = true) {
    // The pair is taken as synced and remaining; remaining becomes offlineQueueCount, and both
    // appear in the toast.
    val (synced, remaining) = offlineQueue().flushAll(api)
    update {
        it.copy(
            offlineQueueCount = remaining,
            toastMessage = "تمت مزامنة $synced، وبقي $remaining في الانتظار",
        )
    }
    // The yard is reloaded to show the passes the server now holds.
    loadWeighbridgeYard()
}

fun AppViewModel.loadControlRoom() = launchCall {
    val snapshot = parseControlRoom(api.get("/api/plant/control-room"))
    update { it.copy(controlRoom = snapshot) }
}

/**
 * The asset and scenario are posted, and the control room is read again to show the result.
 */
fun AppViewModel.simulateControlRoomTick(assetId: String, scenario: String) =
    postAndReload("/api/plant/control-room/simulate", JSONObject().put("assetId", assetId).put("scenario", scenario), "تم إرسال نبضة المحاكاة") { loadControlRoom() }

fun AppViewModel.submitManualTelemetry(sensorId: String, assetId: String, value: Double, secondValue: Double?) {
    // A null secondValue is left out of the body.
    val body = JSONObject().put("sensorId", sensorId).put("assetId", assetId).put("value", value).put("secondValue", secondValue)
    postAndReload("/api/plant/control-room/telemetry", body, "تم تسجيل القراءة") { loadControlRoom() }
}

fun AppViewModel.loadTanksAndPacks() = launchCall {
    val j = api.get("/api/plant/tanks-packs")
    update {
        // Tanks and packs come from the same answer, so both lists update together.
        it.copy(tanks = objects(j.optJSONArray("tanks")).map(::parseTank), packs = objects(j.optJSONArray("packs")).map(::parsePack))
    }
    // The "orders" and "packItems" choosers join those already in yardLookups.
    mergeLookups(j, "orders", "packItems")
}

/**
 * The level is sent as levelCm, exactly as given.
 */
fun AppViewModel.submitTankDip(tankId: String, level: Double, kind: String) =
    postAndReload("/api/plant/tanks/$tankId/dip", JSONObject().put("levelCm", level).put("kind", kind), "تم تسجيل قياس التانك") { loadTanksAndPacks() }

fun AppViewModel.submitCarbonPack(orderId: String, itemId: String, batchId: String, sacks: Int, kgPerSack: Int) {
    // The batch id is trimmed; sacks and kgPerSack are sent separately, and no total is worked out
    // here.
    val body = JSONObject().put("orderId", orderId).put("itemId", itemId).put("batchId", batchId.trim())
        .put("sacks", sacks).put("kgPerSack", kgPerSack)
    // The toast names the number of sacks posted.
    postAndReload("/api/plant/packs", body, "تم تسجيل $sacks شكارة") { loadTanksAndPacks() }
}

fun AppViewModel.loadMaintenanceData() = launchCall {
    val data = parseMaintenance(api.get("/api/plant/maintenance"))
    update { it.copy(maintenance = data) }
}

fun AppViewModel.submitWorkOrder(assetId: String, title: String, prio: String, desc: String) {
    // The title and description are trimmed before the post.
    val body = JSONObject().put("assetId", assetId).put("title", title.trim()).put("priority", prio).put("description", desc.trim())
    postAndReload("/api/plant/maintenance/work-orders", body, "تم فتح أمر العمل") { loadMaintenanceData() }
}

/**
 * The notes are trimmed, and the hours are sent as laborHours.
 */
fun AppViewModel.submitCloseWorkOrder(id: String, notes: String, hours: Double) =
    postAndReload("/api/plant/maintenance/work-orders/$id/close", JSONObject().put("notes", notes.trim()).put("laborHours", hours), "تم إغلاق أمر العمل") { loadMaintenanceData() }

/**
 * The value is sent as runtimeHours on the machine named in the path.
 */
fun AppViewModel.submitMachineMeter(id: String, value: Double) =
    postAndReload("/api/plant/maintenance/machines/$id/meter", JSONObject().put("runtimeHours", value), "تم تسجيل قراءة العداد") { loadMaintenanceData() }

fun AppViewModel.loadHseEvents() = launchCall {
    val j = api.get("/api/plant/hse")
    update { it.copy(hseEvents = objects(j.optJSONArray("items")).map(::parseHseEvent)) }
    // This merges "sites", the same key that scrap purchases merge, so whichever load ends last
    // supplies that chooser.
    mergeLookups(j, "sites")
}

fun AppViewModel.submitHseEvent(
    siteId: String,
    kind: String,
    title: String,
    zone: String,
    description: String,
    action: String,
    latitude: Double?,
    longitude: Double?,
    notes: String,
) {
    // A blank action becomes null and is left out, as is any null latitude or longitude.
    val body = JSONObject()
        .put("siteId", siteId).put("kind", kind).put("title", title.trim()).put("zone", zone.trim())
        .put("description", description.trim()).put("actions", action.trim().ifBlank { null })
        .put("latitude", latitude).put("longitude", longitude).put("notes", notes.trim())
    // After the post, the safety events and the sites chooser are loaded again.
    postAndReload("/api/plant/hse", body, "تم تسجيل حدث السلامة") { loadHseEvents() }
}

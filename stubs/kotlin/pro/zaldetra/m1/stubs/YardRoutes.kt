/*
 * Stand-in for the ERP server's plant yard and assets (seed/yard.json): scrap purchases, the
 * weighbridge yard and its live scale, the control room, tanks and packs, maintenance and safety
 * events. It stores what the app posts; the weights and amounts of a ticket are the app's own.
 */
package pro.zaldetra.m1.stubs

import org.json.JSONArray
import org.json.JSONObject

/** Records as the `{id, name}` lists the app's choosers take. */
private fun named(records: List<JSONObject>) =
    records.map { JSONObject().put("id", it.optString("id")).put("name", it.optString("name")) }.toJsonArray()

private fun page(title: String, lines: List<String>) = Raw(
    "text/html; charset=utf-8",
    ("<html dir=\"rtl\"><body><h2>$title</h2>" + lines.joinToString("") { "<p>$it</p>" } + "</body></html>").toByteArray(),
)

private fun Call.reactor(assetId: String): JSONObject =
    mine("controlReactors").firstOrNull { it.optString("assetId") == assetId } ?: throw HttpError(404, "المفاعل غير موجود: $assetId")

/** Sets a reactor's reading and opens an alarm when it passes the limit the seed gives that reading. */
private fun Call.reading(reactor: JSONObject, field: String, value: Double) {
    reactor.put(field, value)
    val limit = reactor.optJSONObject("limits")?.optDouble(field) ?: return
    if (limit.isNaN() || value <= limit) return
    val label = store.setting("controlRoom").getJSONObject("labels").optString(field, field)
    add(
        "controlAlarms",
        JSONObject().put("assetId", reactor.optString("assetId")).put("ruleCode", "HIGH_" + field.uppercase())
            .put("severity", "critical").put("title", "تجاوز حد $label — ${reactor.optString("name")}")
            .put("message", "القراءة $value والحد $limit").put("open", true).put("createdAt", store.now()),
    )
    reactor.put("status", "alarm")
}

internal fun StubServer.yardRoutes() {
    store.seed("yard")

    // Scrap purchase tickets.
    route("GET", "/api/plant/scrap-purchases") { call ->
        JSONObject().put("items", call.mine("scrapPurchases").reversed().toJsonArray())
            .put("sites", named(call.mine("yardSites")))
            .put("suppliers", named(call.mine("scrapSuppliers")))
            .put("scrapItems", named(call.mine("scrapItems")))
    }
    route("POST", "/api/plant/scrap-purchases") { call ->
        call.require("siteId", "supplierId", "itemId", "truckPlate", "grossKg", "tareKg", "netKg", "amountMinor", "payment")
        val b = call.body
        call.find("yardSites", b.getString("siteId"))
        call.add(
            "scrapPurchases",
            JSONObject(b.toString()).put("ticketNumber", store.nextNumber("SCR")).put("createdAt", store.now()).put("status", "posted")
                .put("supplier", call.find("scrapSuppliers", b.getString("supplierId")).optString("name"))
                .put("item", call.find("scrapItems", b.getString("itemId")).optString("name")),
        )
    }
    route("GET", "/app/plant/scrap-purchases/{id}/print") { call ->
        val t = call.find("scrapPurchases", call.param("id"))
        page(
            "تذكرة ميزان ${t.optString("ticketNumber")}",
            listOf(t.optString("supplier"), t.optString("item"), t.optString("truckPlate"),
                "قائم ${t.optInt("grossKg")} • فارغ ${t.optInt("tareKg")} • صافي ${t.optInt("netKg")} كجم",
                "المبلغ ${t.optLong("amountMinor") / 100.0}"),
        )
    }

    // The weighbridge yard: live scale and two-pass truck tickets.
    route("GET", "/api/plant/weighbridge/yard") { call ->
        val tickets = call.mine("yardTickets")
        JSONObject().put("liveScale", store.setting("yardLiveScale"))
            .put("yardQueue", tickets.filter { it.optString("status") != "completed" }.toJsonArray())
            .put("recentTickets", tickets.filter { it.optString("status") == "completed" }.reversed().take(10).toJsonArray())
    }
    route("POST", "/api/plant/weighbridge/scale-reading") { call ->
        call.require("weightKg", "source")
        store.setting("yardLiveScale").put("weightKg", call.body.getInt("weightKg")).put("source", call.body.getString("source"))
            .put("raw", call.body.opt("raw")).put("stable", true)
    }
    route("POST", "/api/plant/weighbridge/pass1") { call ->
        call.require("truckPlate", "direction", "weightKg")
        call.add(
            "yardTickets",
            JSONObject().put("ticketNumber", store.nextNumber("WB")).put("direction", call.body.getString("direction"))
                .put("status", "in_yard").put("truckPlate", call.body.getString("truckPlate"))
                .put("pass1Kg", call.body.getInt("weightKg")).put("createdAt", store.now()),
        )
    }
    route("POST", "/api/plant/weighbridge/{id}/pass2") { call ->
        call.require("weightKg", "netKg", "payableKg")
        val t = call.find("yardTickets", call.param("id"))
        if (t.optString("status") == "completed") throw HttpError(409, "التذكرة مغلقة بالفعل")
        val pass1 = t.getInt("pass1Kg")
        val pass2 = call.body.getInt("weightKg")
        val loadedFirst = t.optString("direction") != "out"
        t.put("grossKg", if (loadedFirst) pass1 else pass2).put("tareKg", if (loadedFirst) pass2 else pass1)
            .put("netKg", call.body.getInt("netKg")).put("payableKg", call.body.getInt("payableKg"))
            .put("status", "completed").put("completedAt", store.now())
    }

    // Control room: reactors, their readings and the alarms those raise.
    route("GET", "/api/plant/control-room") { call ->
        val alarms = call.mine("controlAlarms").filter { it.optBoolean("open") }
        JSONObject()
            .put("reactors", call.mine("controlReactors").map { r ->
                JSONObject(r.toString()).put("activeAlarmCount", alarms.count { it.optString("assetId") == r.optString("assetId") })
            }.toJsonArray())
            .put("openAlarms", alarms.reversed().toJsonArray())
    }
    route("POST", "/api/plant/control-room/telemetry") { call ->
        call.require("sensorId", "assetId", "value")
        val reactor = call.reactor(call.body.getString("assetId"))
        val fields = store.setting("controlRoom").getJSONObject("sensors").optJSONArray(call.body.getString("sensorId"))
            ?: throw HttpError(400, "حساس غير معروف")
        call.reading(reactor, fields.getString(0), call.body.getDouble("value"))
        if (call.body.has("secondValue") && fields.length() > 1) call.reading(reactor, fields.getString(1), call.body.getDouble("secondValue"))
        reactor
    }
    route("POST", "/api/plant/control-room/simulate") { call ->
        call.require("assetId", "scenario")
        val reactor = call.reactor(call.body.getString("assetId"))
        val scenario = store.setting("controlRoom").getJSONObject("scenarios").optJSONObject(call.body.getString("scenario"))
            ?: throw HttpError(400, "سيناريو غير معروف")
        // Flags first, then the readings, so an alarm a reading raises stays on the reactor.
        for (key in scenario.keys().asSequence().sortedBy { scenario.get(it) is Number }) {
            when (val v = scenario.get(key)) {
                is Number -> call.reading(reactor, key, v.toDouble())
                else -> reactor.put(key, v)
            }
        }
        reactor
    }

    // Tanks and packs.
    route("GET", "/api/plant/tanks-packs") { call ->
        JSONObject().put("tanks", call.mine("plantTanks").toJsonArray())
            .put("packs", call.mine("packUnits").reversed().toJsonArray())
            .put("orders", named(call.mine("packOrders")))
            .put("packItems", named(call.mine("packItems")))
    }
    route("POST", "/api/plant/tanks/{id}/dip") { call ->
        call.require("levelCm", "kind")
        val tank = call.find("plantTanks", call.param("id"))
        // The tank's strapping (litres per cm) and the product's density are the server's own tables.
        val level = call.body.getDouble("levelCm")
        val liters = level * tank.getDouble("litersPerCm")
        tank.put("currentLevelCm", level).put("currentLiters", liters).put("currentKg", liters * tank.getDouble("densityKgPerL"))
            .put("fillPct", liters * 100 / tank.getDouble("capacityLiters"))
        call.add("tankDips", JSONObject(call.body.toString()).put("tankId", tank.optString("id")).put("at", store.now()))
        tank
    }
    route("POST", "/api/plant/packs") { call ->
        call.require("orderId", "itemId", "sacks", "kgPerSack")
        val order = call.find("packOrders", call.body.getString("orderId"))
        val item = call.find("packItems", call.body.getString("itemId"))
        val last = call.mine("packUnits").filter { it.optString("orderId") == order.optString("id") }.maxOfOrNull { it.optInt("bagNumber") } ?: 0
        val made = JSONArray()
        for (bag in last + 1..last + call.body.getInt("sacks")) {
            made.put(
                call.add(
                    "packUnits",
                    JSONObject().put("orderId", order.optString("id")).put("orderNumber", order.optString("orderNumber"))
                        .put("itemName", item.optString("name")).put("bayName", order.optString("bayName"))
                        .put("batchId", call.body.optString("batchId")).put("bagNumber", bag)
                        .put("qrCode", "PK-${order.optString("orderNumber")}-$bag").put("netKg", call.body.getInt("kgPerSack"))
                        .put("status", "quarantine"),
                ),
            )
        }
        JSONObject().put("items", made)
    }
    route("GET", "/app/plant/packs/{id}/label") { call ->
        val p = call.find("packUnits", call.param("id"))
        page(p.optString("qrCode"), listOf(p.optString("itemName"), p.optString("orderNumber"), "${p.optInt("netKg")} كجم"))
    }

    // Maintenance: machines and their meters, plans, work orders.
    route("GET", "/api/plant/maintenance") { call ->
        JSONObject().put("machines", call.mine("maintMachines").toJsonArray())
            .put("plans", call.mine("maintPlans").toJsonArray())
            .put("orders", call.mine("maintWorkOrders").reversed().toJsonArray())
    }
    route("POST", "/api/plant/maintenance/work-orders") { call ->
        call.require("assetId", "title", "priority")
        call.find("maintMachines", call.body.getString("assetId"))
        call.add(
            "maintWorkOrders",
            JSONObject(call.body.toString()).put("orderNumber", store.nextNumber("WO")).put("status", "open")
                .put("kind", "corrective").put("createdAt", store.now()),
        )
    }
    route("POST", "/api/plant/maintenance/work-orders/{id}/close") { call ->
        val wo = call.find("maintWorkOrders", call.param("id"))
        if (wo.optString("status") == "closed") throw HttpError(409, "أمر العمل مغلق بالفعل")
        wo.put("status", "closed").put("completedAt", store.now())
            .put("closeNotes", call.body.opt("notes")).put("laborHours", call.body.opt("laborHours"))
    }
    route("POST", "/api/plant/maintenance/machines/{id}/meter") { call ->
        call.require("runtimeHours")
        call.find("maintMachines", call.param("id")).put("runtimeHours", call.body.getDouble("runtimeHours"))
    }

    // Safety and environment events.
    route("GET", "/api/plant/hse") { call ->
        JSONObject().put("items", call.mine("hseEvents").reversed().toJsonArray()).put("sites", named(call.mine("yardSites")))
    }
    route("POST", "/api/plant/hse") { call ->
        call.require("siteId", "kind", "title")
        call.find("yardSites", call.body.getString("siteId"))
        call.add("hseEvents", JSONObject(call.body.toString()).put("occurredAt", store.now()).put("status", "open"))
    }
}

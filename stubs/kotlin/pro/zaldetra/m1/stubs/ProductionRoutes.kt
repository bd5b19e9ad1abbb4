/*
 * Registers the plant routes on the server; each handler either reads the collections seeded from
 * "production" or puts its changes on the objects that find returns. A production order goes from
 * planned to running through start, which needs a positive inputKg. After that, stage, handover
 * and close go through runningOrder, which answers 409 for any order that is not running. Close
 * sums the outputs' qtyKg and stores the loss as input minus output, both in kilograms and in
 * basis points of the input. A quality result passes only when every parameter of its item's spec
 * is present and within its min and max, and only a passed result can be released.
 */
package pro.zaldetra.m1.stubs

import org.json.JSONArray
import org.json.JSONObject

// Stand-in for the plant's setup checklist, production orders (start, stage, shift handover, close,
// print page), standards and quality lab (seed/production.json). The checklist's progress and
// readiness are the server's own stored state per company.

private fun Call.runningOrder(id: String): JSONObject {
    val order = find("productionOrders", id)
    if (order.optString("status") != "running") throw HttpError(409, "الأمر ليس قيد التشغيل")
    return order
}

/** The order's print page, as the server renders it for a signed-in user. */
private fun printPage(order: JSONObject, company: String): String {
    val outputs = order.optJSONArray("outputs") ?: JSONArray()
    val rows = (0 until outputs.length()).joinToString("") { i ->
        val o = outputs.getJSONObject(i)
        "<tr><td>${o.optString("itemId")}</td><td>${o.optInt("qtyKg")}</td></tr>"
    }
    return """<!doctype html><html dir="rtl" lang="ar"><head><meta charset="utf-8"><title>أمر إنتاج ${order.optString("orderNumber")}</title></head>
<body><h1>$company</h1><h2>أمر إنتاج ${order.optString("orderNumber")}</h2>
<p>الحالة: ${order.optString("status")} • المعيار: ${order.optString("standardId")} • الخامة: ${order.optString("inputItemId")}</p>
<p>المدخل: ${order.optInt("inputKg")} كجم • المخرج: ${order.optInt("outputKg")} كجم • الفاقد: ${order.optInt("lossKg")} كجم</p>
<table border="1"><tr><th>الصنف</th><th>الكمية (كجم)</th></tr>$rows</table></body></html>"""
}

internal fun StubServer.productionRoutes() {
    store.seed("production")

    route("GET", "/api/plant/setup") { call ->
        val checklist = store.setting("plantSetup").optJSONObject(call.companyId) ?: JSONObject()
        JSONObject()
            .put("steps", call.mine("setupSteps").toJsonArray())
            .put("progressPct", checklist.optInt("progressPct"))
            .put("ready", checklist.optBoolean("ready"))
    }

    route("GET", "/api/plant/production-orders") { call ->
        JSONObject().put("items", call.mine("productionOrders").toJsonArray())
    }

    route("POST", "/api/plant/production-orders/{id}/start") { call ->
        val order = call.find("productionOrders", call.param("id"))
        if (order.optString("status") != "planned") throw HttpError(409, "لا يبدأ إلا أمر مخطط")
        call.require("inputKg")
        val kg = call.body.optInt("inputKg")
        if (kg <= 0) throw HttpError(400, "وزن المدخلات يجب أن يكون أكبر من صفر")
        order.put("status", "running").put("inputKg", kg).put("startedAt", store.now())
    }

    route("POST", "/api/plant/production-orders/{id}/stage") { call ->
        val order = call.runningOrder(call.param("id"))
        call.require("stage")
        call.add(
            "productionStages",
            JSONObject().put("orderId", order.optString("id")).put("stage", call.body.optString("stage"))
                .put("done", call.body.optBoolean("done")).put("tempC", call.body.opt("tempC"))
                .put("pressureBar", call.body.opt("pressureBar")).put("at", store.now()),
        )
        order.put("currentStage", call.body.optString("stage"))
    }

    route("POST", "/api/plant/production-orders/{id}/handover") { call ->
        val order = call.runningOrder(call.param("id"))
        call.require("fromShift", "toShift")
        val notes = call.body.optString("notes")
        call.add(
            "handovers",
            JSONObject().put("orderId", order.optString("id")).put("fromShift", call.body.optString("fromShift"))
                .put("toShift", call.body.optString("toShift")).put("notes", notes).put("at", store.now()),
        )
        // The order keeps the latest note recorded on it.
        if (notes.isNotBlank()) order.put("notes", notes)
        order
    }

    route("POST", "/api/plant/production-orders/{id}/close") { call ->
        val order = call.runningOrder(call.param("id"))
        call.require("outputs")
        val outputs = call.body.getJSONArray("outputs")
        val outputKg = outputs.toObjectList().sumOf { it.optInt("qtyKg") }
        if (outputKg <= 0) throw HttpError(400, "وزن المخرجات يجب أن يكون أكبر من صفر")
        val inputKg = order.optInt("inputKg")
        val lossKg = inputKg - outputKg
        order.put("status", "closed").put("closedAt", store.now()).put("outputs", outputs)
            .put("outputKg", outputKg).put("lossKg", lossKg).put("lossBps", if (inputKg > 0) lossKg * 10_000 / inputKg else 0)
    }

    route("GET", "/app/plant/production/{id}/print") { call ->
        val order = call.find("productionOrders", call.param("id"))
        val company = store.list("companies").firstOrNull { it.optString("id") == call.companyId }?.optString("nameArabic").orEmpty()
        Raw("text/html; charset=utf-8", printPage(order, company).toByteArray())
    }

    route("GET", "/api/plant/standards") { call ->
        JSONObject().put("items", call.mine("productionStandards").toJsonArray())
    }

    route("GET", "/api/plant/quality") { call ->
        JSONObject().put("results", call.mine("qualityResults").toJsonArray()).put("specs", call.mine("qualitySpecs").toJsonArray())
    }

    // The lab judges a result against its item's spec: passed when every parameter is within its limits.
    route("POST", "/api/plant/quality/results") { call ->
        call.require("orderId", "itemId", "values")
        val order = call.find("productionOrders", call.body.optString("orderId"))
        val itemId = call.body.optString("itemId")
        val spec = call.mine("qualitySpecs").firstOrNull { it.optString("itemId") == itemId }
            ?: throw HttpError(400, "لا توجد مواصفة للصنف: $itemId")
        val values = call.body.getJSONObject("values")
        val params = spec.optJSONArray("parameters") ?: JSONArray()
        var passed = true
        for (i in 0 until params.length()) {
            val p = params.getJSONObject(i)
            val key = p.optString("key")
            if (!values.has(key)) throw HttpError(400, "الحقل مطلوب: ${p.optString("nameAr")}")
            val v = values.getDouble(key)
            if ((p.has("min") && v < p.getDouble("min")) || (p.has("max") && v > p.getDouble("max"))) passed = false
        }
        call.add(
            "qualityResults",
            JSONObject().put("orderId", order.optString("id")).put("itemId", itemId)
                .put("status", if (passed) "passed" else "failed").put("values", values)
                .put("labRef", store.nextNumber("LAB")).put("testedAt", store.now()),
        )
    }

    route("POST", "/api/plant/quality/results/{id}/release") { call ->
        val result = call.find("qualityResults", call.param("id"))
        if (result.optString("status") != "passed") throw HttpError(409, "لا يُفرج إلا عن لوط مطابق")
        result.put("status", "released").put("releasedAt", store.now())
    }
}

package pro.zaldetra.m1.stubs

import org.json.JSONObject

// The dashboard's stored figures per role, the notifications and the documentary cycle (seed/dashboard.json).

internal fun StubServer.dashboardRoutes() {
    store.seed("dashboard")

    route("GET", "/api/dashboard/kpis") { call ->
        JSONObject().put("items", call.mine("kpis").filter { it.optString("role") == call.role }.toJsonArray())
    }

    route("GET", "/api/notifications") { call -> JSONObject().put("items", call.mine("notifications").toJsonArray()) }

    // An approved notification is read and asks for nothing more.
    route("POST", "/api/notifications/{id}/approve") { call ->
        call.find("notifications", call.param("id")).put("isUnread", false).put("isActionable", false)
    }

    route("POST", "/api/notifications/{id}/dismiss") { call ->
        store.list("notifications").remove(call.find("notifications", call.param("id")))
        JSONObject().put("ok", true)
    }

    route("GET", "/api/documentary-stages") { call -> JSONObject().put("items", call.mine("documentaryStages").toJsonArray()) }
}

package pro.zaldetra.m1.ui

import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseDocumentaryStage
import pro.zaldetra.m1.data.parseKpiMetric
import pro.zaldetra.m1.data.parseNotification

/**
 * The signed-in role's figures (the server picks them by the session's user), the company's
 * notifications and the documentary cycle's stages.
 */
fun AppViewModel.loadDashboard() = launchCall {
    val kpis = objects(api.get("/api/dashboard/kpis").optJSONArray("items")).map(::parseKpiMetric)
    val notifications = objects(api.get("/api/notifications").optJSONArray("items")).map(::parseNotification)
    val stages = objects(api.get("/api/documentary-stages").optJSONArray("items")).map(::parseDocumentaryStage)
    update { it.copy(kpis = kpis, notifications = notifications, documentaryStages = stages) }
}

/** The server answers with the approved notification, which replaces the shown one. */
fun AppViewModel.approveNotification(id: String) = launchCall {
    val approved = parseNotification(api.post("/api/notifications/$id/approve"))
    update { s -> s.copy(notifications = s.notifications.map { if (it.id == id) approved else it }) }
}

fun AppViewModel.dismissNotification(id: String) = launchCall {
    api.post("/api/notifications/$id/dismiss")
    update { s -> s.copy(notifications = s.notifications.filterNot { it.id == id }) }
}

package pro.zaldetra.m1.ui.screens

import org.json.JSONObject
import pro.zaldetra.m1.data.QuickNamed

// Click handler that reports a review of the given audit entry.
internal fun reviewAction(
    named: QuickNamed,
    onAction: (String, JSONObject, String) -> Unit,
): () -> Unit = {
    onAction("review", JSONObject().put("auditId", named.id), "تمت المراجعة")
}

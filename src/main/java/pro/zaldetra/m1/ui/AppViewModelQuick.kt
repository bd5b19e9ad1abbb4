package pro.zaldetra.m1.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import pro.zaldetra.m1.data.describeQuickResult
import pro.zaldetra.m1.data.parseQuickData

// The quick path: its data, each action's post and the answer's result card.

private suspend fun AppViewModel.fetchQuick() {
    val data = parseQuickData(api.get("/api/quick"))
    update { it.copy(quickData = data) }
}

fun AppViewModel.loadQuick() = launchCall { fetchQuick() }

/** Posts a form's action; the server's answer becomes the result card, and the data is read again. */
fun AppViewModel.runQuick(action: String, payload: JSONObject) = launchCall(showLoading = true) {
    val answer = api.post("/api/quick/$action", payload)
    update { it.copy(quickResult = describeQuickResult(action, answer)) }
    fetchQuick()
}

/** Posts an action of the completion board; [ok] is shown once the server has taken it. */
fun AppViewModel.quickAction(action: String, payload: JSONObject, ok: String) = launchCall(showLoading = true) {
    api.post("/api/quick/$action", payload)
    update { it.copy(toastMessage = ok) }
    fetchQuick()
}

fun AppViewModel.clearQuickResult() = update { it.copy(quickResult = null) }

/** Opens the quick page of the server's site in the browser. */
fun AppViewModel.openQuickOnWebsite() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(api.baseUrl.trimEnd('/') + "/app/quick"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    getApplication<Application>().startActivity(intent)
}

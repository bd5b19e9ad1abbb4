package pro.zaldetra.m1.ui

import android.net.Uri
import org.json.JSONObject
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.data.DocCardData
import pro.zaldetra.m1.data.IncomingCallSession
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.data.TeamMessage
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseCallSession
import pro.zaldetra.m1.data.parseRecipientPerson
import pro.zaldetra.m1.data.parseSearchDoc
import pro.zaldetra.m1.data.parseTeamChannel
import pro.zaldetra.m1.data.parseTeamMessage

// Team collaboration: channels and their messages, tags and filters, direct channels, live calls,
// document cards and the three dialogs (card action, document picker, incoming call).

private suspend fun AppViewModel.fetchMessages(channelId: String): List<TeamMessage> {
    val j = api.get("/api/team/channels/$channelId/messages")
    return objects(j.optJSONArray("items")).map { parseTeamMessage(it, current.userProfile?.id) }
}

/**
 * Channels the user's role may see (a channel with allowed roles is for those roles only), the
 * open channel's messages, the people, and the calls still ringing or live: one ringing for this
 * user is its invite; one it started, or answered, is its live call.
 */
private suspend fun AppViewModel.fetchTeam() {
    val j = api.get("/api/team")
    val me = current.userProfile
    val channels = objects(j.optJSONArray("channels")).map(::parseTeamChannel)
        .filter { ch -> ch.allowedRoles.isEmpty() || ch.allowedRoles.any { it.equals(me?.role, ignoreCase = true) } }
    val channelId = current.selectedChannelId?.takeIf { id -> channels.any { it.id == id } } ?: channels.firstOrNull()?.id
    val messages = if (channelId == null) emptyList() else fetchMessages(channelId)
    val calls = objects(j.optJSONArray("calls"))
    val invite = calls.firstOrNull { it.optString("participantUserId") == me?.id && it.optString("status") == "ringing" }
    val live = calls.firstOrNull {
        it.optString("callerUserId") == me?.id || (it.optString("participantUserId") == me?.id && it.optString("status") == "active")
    }
    update { s ->
        s.copy(
            channels = channels,
            selectedChannelId = channelId,
            messages = messages,
            recipientPeople = objects(j.optJSONArray("people")).map(::parseRecipientPerson),
            incomingCall = invite?.let { parseCallSession(it, asCaller = false) },
            activeCall = live?.let { parseCallSession(it, asCaller = it.optString("callerUserId") == me?.id) },
            isCallMuted = live != null && s.isCallMuted,
            isCallVideoOn = live == null || s.isCallVideoOn,
        )
    }
}

fun AppViewModel.loadTeam() = launchCall { fetchTeam() }

/** Opens a channel; the channels, its messages and any invite are loaded afresh. */
fun AppViewModel.selectChannel(channelId: String) {
    update { it.copy(selectedChannelId = channelId, messages = emptyList()) }
    loadTeam()
}

private suspend fun AppViewModel.reloadMessages(channelId: String) {
    val messages = fetchMessages(channelId)
    update { s -> if (s.selectedChannelId == channelId) s.copy(messages = messages) else s }
}

/** Posts a message to the open channel, then shows the channel as the server stored it. */
private fun AppViewModel.postMessage(body: JSONObject, done: String? = null) = launchCall {
    val channelId = current.selectedChannelId ?: return@launchCall update { it.copy(toastMessage = "اختر قناة أولاً") }
    api.post("/api/team/channels/$channelId/messages", body)
    if (done != null) update { it.copy(toastMessage = done) }
    reloadMessages(channelId)
}

fun AppViewModel.sendChatMessage(text: String) = postMessage(JSONObject().put("type", "TEXT").put("text", text))

fun AppViewModel.sendVoiceNote(durationSeconds: Int, uri: String) = postMessage(
    JSONObject().put("type", "VOICE").put("voiceDurationSeconds", durationSeconds)
        .put("attachmentUri", uri).put("attachmentTitle", "رسالة صوتية"),
)

/** A picked file, titled with its name. */
private fun attachment(type: String, uri: String) =
    JSONObject().put("type", type).put("attachmentUri", uri).put("attachmentTitle", Uri.parse(uri).lastPathSegment)

fun AppViewModel.sendVideoClip(uri: String) = postMessage(attachment("VIDEO", uri))

fun AppViewModel.sendImageAttachment(caption: String, uri: String) = postMessage(attachment("IMAGE", uri).put("text", caption))

fun AppViewModel.setOperationFilter(filter: String) = update { it.copy(selectedOperationFilter = filter) }

/** Marks an operation code with a tag on this device; choosing its tag again removes it. */
fun AppViewModel.setOperationTag(code: String, tag: String) = update { s ->
    s.copy(operationTags = if (s.operationTags[code] == tag) s.operationTags - code else s.operationTags + (code to tag))
}

fun AppViewModel.setDirectChatDialogVisible(visible: Boolean) = update { it.copy(showDirectChatDialog = visible) }

/** Opens (or reopens) the private channel with a colleague; it is titled with the other's name. */
fun AppViewModel.createDirectPrivateChannel(name: String, subtitle: String, userId: String) {
    update { it.copy(showDirectChatDialog = false) }
    launchCall(showLoading = true) {
        val body = JSONObject().put("userId", userId).put("name", name).put("subtitle", subtitle)
        val channel = parseTeamChannel(api.post("/api/team/direct-channels", body))
        update { it.copy(selectedChannelId = channel.id, messages = emptyList()) }
        fetchTeam()
    }
}

/** Starts a video call with a colleague from the open channel; the server keeps the session. */
fun AppViewModel.startLiveVideoCall(userId: String) = launchCall {
    val body = JSONObject().put("participantUserId", userId).put("conversationId", current.selectedChannelId).put("callType", "video")
    val call = parseCallSession(api.post("/api/team/calls", body), asCaller = true)
    update { it.copy(activeCall = call, isCallMuted = false, isCallVideoOn = true) }
}

fun AppViewModel.endLiveVideoCall() {
    val call = current.activeCall ?: return
    launchCall {
        api.post("/api/team/calls/${call.sessionId}/end")
        update { it.copy(activeCall = null, isCallMuted = false, isCallVideoOn = true) }
    }
}

fun AppViewModel.toggleCallMute() = update { it.copy(isCallMuted = !it.isCallMuted) }

fun AppViewModel.toggleCallVideo() = update { it.copy(isCallVideoOn = !it.isCallVideoOn) }

/** Asks the role responsible for an operation to act on it, by a message in the open channel. */
fun AppViewModel.requestOperationAction(code: String, role: String) = postMessage(
    JSONObject().put("type", "TEXT").put("text", "نرجو من $role اتخاذ الإجراء اللازم على العملية $code")
        .put("operationCode", code).put("requestAr", role),
    done = "تم إرسال الطلب إلى $role",
)

fun AppViewModel.openDocActionModal(messageId: String, key: String, label: String, card: DocCardData) = update { s ->
    val channelId = s.messages.firstOrNull { it.id == messageId }?.channelId ?: s.selectedChannelId.orEmpty()
    s.copy(docActionModalData = DocActionModalData(messageId, channelId, key, label, card))
}

fun AppViewModel.closeDocActionModal() = update { it.copy(docActionModalData = null) }

/** Sends the card's action; the server records the decision and the card shows its new status. */
fun AppViewModel.confirmDocAction(note: String) {
    val modal = current.docActionModalData ?: return
    launchCall(showLoading = true) {
        val body = JSONObject().put("conversationId", modal.conversationId).put("actionKey", modal.actionKey).put("note", note)
        api.post("/api/team/messages/${modal.messageId}/card-action", body)
        update { it.copy(docActionModalData = null, toastMessage = "تم تنفيذ الإجراء: ${modal.actionLabelAr}") }
        reloadMessages(modal.conversationId)
    }
}

/** Opening or closing the picker starts it afresh. */
fun AppViewModel.setDocPickerDialogVisible(visible: Boolean) =
    update { it.copy(showDocPickerDialog = visible, docSearchResults = emptyList(), isSearchingDocs = false) }

fun AppViewModel.searchDocs(query: String) {
    update { it.copy(isSearchingDocs = true) }
    launchCall {
        try {
            val j = api.get("/api/team/documents", mapOf("q" to query))
            update { it.copy(docSearchResults = objects(j.optJSONArray("items")).map(::parseSearchDoc)) }
        } finally {
            update { it.copy(isSearchingDocs = false) }
        }
    }
}

/** Posts the document to the open channel as a card message, with the request and note. */
fun AppViewModel.attachDocumentToConversation(doc: SearchDocItem, request: String?, note: String) {
    val channelId = current.selectedChannelId ?: return update { it.copy(toastMessage = "اختر قناة أولاً") }
    launchCall(showLoading = true) {
        val body = JSONObject().put("docType", doc.type).put("docId", doc.id).put("request", request).put("note", note)
        api.post("/api/team/channels/$channelId/attachments", body)
        setDocPickerDialogVisible(false)
        reloadMessages(channelId)
    }
}

/** Joins the call and opens its conversation. */
fun AppViewModel.acceptIncomingCall(invite: IncomingCallSession) = launchCall {
    api.post("/api/team/calls/${invite.sessionId}/accept")
    update { it.copy(incomingCall = null, selectedChannelId = invite.conversationId) }
    fetchTeam()
}

fun AppViewModel.declineIncomingCall(sessionId: String, reason: String) = launchCall {
    api.post("/api/team/calls/$sessionId/decline", JSONObject().put("reason", reason))
    update { it.copy(incomingCall = null) }
}

/** Hides the invite on this device only; it shows again on the next load while it still rings. */
fun AppViewModel.dismissIncomingCall() = update { it.copy(incomingCall = null) }

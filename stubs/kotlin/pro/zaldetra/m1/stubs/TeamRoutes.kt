/*
 * Serves the team routes in the session user's name: every route that reads or posts to a channel
 * by id goes through channel(), which throws 403 unless mayRead passes, and view() puts the
 * caller's own title from memberTitles in place before a channel is returned. Posted messages are
 * stamped with the sender's details and time, and any message carrying a docId is answered with
 * the stored document as its card. A card action copies the chosen action's statusAr onto the
 * document and empties its actions, so any later action on that document gets 400. Calls start as
 * ringing; only the participant may accept or decline, while either side may end.
 */
package pro.zaldetra.m1.stubs

import org.json.JSONArray
import org.json.JSONObject

// Team collaboration (seed/team.json): channels, messages, people, document cards, the documents
// found by number, and call sessions.

private val Call.me: String get() = user.optString("id")

private fun JSONObject.ids(key: String): List<String> = optJSONArray(key)?.let { a -> (0 until a.length()).map(a::optString) }.orEmpty()

/** A direct channel is stored with each member's own title for it (the other member's name). */
private fun Call.view(channel: JSONObject): JSONObject {
    val v = JSONObject(channel.toString())
    channel.optJSONObject("memberTitles")?.optJSONObject(me)?.let { t ->
        v.put("titleArabic", t.optString("title")).put("subtitleArabic", t.optString("subtitle"))
    }
    v.remove("memberTitles")
    return v
}

private fun Call.mayRead(channel: JSONObject): Boolean {
    if (channel.optBoolean("isDirectPrivate") && me !in channel.ids("memberIds")) return false
    val allowed = channel.ids("allowedRoles")
    return allowed.isEmpty() || role in allowed
}

private fun Call.channel(id: String): JSONObject =
    find("teamChannels", id).also { if (!mayRead(it)) throw HttpError(403, "هذه القناة غير متاحة لك") }

/** Stores a message from the session's user in [channelId]. */
private fun Call.addMessage(channelId: String, message: JSONObject): JSONObject {
    message.put("channelId", channelId).put("senderUserId", me).put("senderName", user.optString("fullName"))
        .put("senderRole", role).put("senderJobAr", user.optString("roleTitleArabic")).put("timestamp", store.now())
    return add("teamMessages", message)
}

/** A message about a document carries the stored document as its card, so a decision shows on every card of it. */
private fun Call.withCard(message: JSONObject): JSONObject =
    if (!message.has("docId")) message else JSONObject(message.toString()).put("card", find("teamDocuments", message.optString("docId")))

private fun Call.person(id: String): JSONObject =
    mine("teamPeople").firstOrNull { it.optString("id") == id } ?: throw HttpError(404, "الموظف غير موجود")

internal fun StubServer.teamRoutes() {
    store.seed("team")

    route("GET", "/api/team") { call ->
        val open = setOf("ringing", "active")
        JSONObject()
            .put("channels", call.mine("teamChannels").filter(call::mayRead).map(call::view).toJsonArray())
            .put("people", call.mine("teamPeople").filter { it.optString("id") != call.me }.toJsonArray())
            .put("calls", call.mine("teamCalls").filter {
                it.optString("status") in open && call.me in listOf(it.optString("callerUserId"), it.optString("participantUserId"))
            }.toJsonArray())
    }

    route("GET", "/api/team/channels/{id}/messages") { call ->
        val id = call.channel(call.param("id")).optString("id")
        JSONObject().put("items", call.mine("teamMessages").filter { it.optString("channelId") == id }.map(call::withCard).toJsonArray())
    }

    route("POST", "/api/team/channels/{id}/messages") { call ->
        val channel = call.channel(call.param("id"))
        call.require("type")
        if (call.body.optString("type") == "TEXT") call.require("text") else call.require("attachmentUri")
        call.addMessage(channel.optString("id"), JSONObject(call.body.toString()))
    }

    route("POST", "/api/team/channels/{id}/attachments") { call ->
        val channel = call.channel(call.param("id"))
        call.require("docId")
        val doc = call.find("teamDocuments", call.body.optString("docId"))
        val message = JSONObject().put("type", "TEXT").put("text", call.body.optString("note")).put("docId", doc.optString("id"))
            .put("requestAr", store.setting("requestKinds").optString(call.body.optString("request")).ifBlank { null })
        call.withCard(call.addMessage(channel.optString("id"), message))
    }

    // The action's stored status becomes the document's.
    route("POST", "/api/team/messages/{id}/card-action") { call ->
        call.require("actionKey")
        val message = call.find("teamMessages", call.param("id"))
        call.channel(message.optString("channelId"))
        if (!message.has("docId")) throw HttpError(400, "الرسالة لا تحمل مستنداً")
        val doc = call.find("teamDocuments", message.optString("docId"))
        val action = doc.optJSONArray("actions").toObjectList().firstOrNull { it.optString("key") == call.body.optString("actionKey") }
            ?: throw HttpError(400, "الإجراء غير متاح على هذا المستند")
        doc.put("statusAr", action.optString("statusAr")).put("actions", JSONArray())
        store.list("cardDecisions").add(
            JSONObject().put("messageId", message.optString("id")).put("docId", doc.optString("id")).put("actionKey", action.optString("key"))
                .put("note", call.body.optString("note")).put("userId", call.me).put("at", store.now()),
        )
        call.withCard(message)
    }

    route("GET", "/api/team/documents") { call ->
        val q = call.query["q"].orEmpty().trim()
        JSONObject().put("items", call.mine("teamDocuments").filter { q.isNotEmpty() && it.optString("number").contains(q, ignoreCase = true) }.toJsonArray())
    }

    // One direct channel per pair: asking again answers the one already stored.
    route("POST", "/api/team/direct-channels") { call ->
        call.require("userId", "name")
        val other = call.person(call.body.optString("userId"))
        val members = setOf(call.me, other.optString("id"))
        val channel = call.mine("teamChannels").firstOrNull { it.optBoolean("isDirectPrivate") && it.ids("memberIds").toSet() == members }
            ?: call.add(
                "teamChannels",
                JSONObject().put("titleArabic", call.body.optString("name")).put("isDirectPrivate", true)
                    .put("memberIds", JSONArray(members.toList()))
                    .put("memberTitles", JSONObject()
                        .put(call.me, JSONObject().put("title", call.body.optString("name")).put("subtitle", call.body.optString("subtitle")))
                        .put(other.optString("id"), JSONObject().put("title", call.user.optString("fullName")).put("subtitle", call.user.optString("roleTitleArabic")))),
            )
        call.view(channel)
    }

    route("POST", "/api/team/calls") { call ->
        call.require("participantUserId")
        val other = call.person(call.body.optString("participantUserId"))
        call.add(
            "teamCalls",
            JSONObject().put("conversationId", call.body.optString("conversationId")).put("callType", call.body.optString("callType", "video"))
                .put("callerUserId", call.me).put("callerName", call.user.optString("fullName")).put("callerJobAr", call.user.optString("roleTitleArabic"))
                .put("participantUserId", other.optString("id")).put("participantName", other.optString("name")).put("participantJobAr", other.opt("jobAr"))
                .put("status", "ringing"),
        )
    }

    route("POST", "/api/team/calls/{id}/{action}") { call ->
        val session = call.find("teamCalls", call.param("id"))
        val action = call.param("action")
        // The one called answers or declines; either side ends.
        val parties = if (action == "end") listOf("callerUserId", "participantUserId") else listOf("participantUserId")
        if (parties.none { session.optString(it) == call.me }) throw HttpError(403, "لست طرفاً في هذه المكالمة")
        when (action) {
            "accept" -> session.put("status", "active")
            "decline" -> session.put("status", "declined").put("reason", call.body.optString("reason"))
            "end" -> session.put("status", "ended")
            else -> throw HttpError(404, "إجراء غير معروف")
        }
        session
    }
}

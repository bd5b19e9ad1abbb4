package pro.zaldetra.m1.data

import org.json.JSONObject

// Parsers for the team answers: channels, messages with their document cards, people, calls and
// the documents found by number.

fun parseTeamChannel(j: JSONObject) = TeamChannel(
    id = j.optString("id"),
    titleArabic = j.optString("titleArabic"),
    subtitleArabic = j.optString("subtitleArabic"),
    isExecutiveSecret = j.optBoolean("isExecutiveSecret"),
    isDirectPrivate = j.optBoolean("isDirectPrivate"),
    allowedRoles = strings(j.optJSONArray("allowedRoles")),
)

fun parseDocCard(j: JSONObject) = DocCardData(
    type = j.optString("type"),
    hidden = j.optBoolean("hidden"),
    typeAr = j.optStringOrNull("typeAr"),
    id = j.optStringOrNull("id"),
    number = j.optStringOrNull("number"),
    partyName = j.optStringOrNull("partyName"),
    date = j.optStringOrNull("date"),
    statusAr = j.optStringOrNull("statusAr"),
    totalMinor = j.optLongOrNull("totalMinor"),
    extra = j.optStringOrNull("extra"),
    actions = objects(j.optJSONArray("actions")).map { DocCardAction(it.optString("key"), it.optString("labelAr")) },
)

/** [myUserId] marks the messages this user sent. An unknown type reads as text. */
fun parseTeamMessage(j: JSONObject, myUserId: String?) = TeamMessage(
    id = j.optString("id"),
    channelId = j.optString("channelId"),
    senderName = j.optString("senderName"),
    senderRole = j.optString("senderRole"),
    text = j.optString("text"),
    timestamp = j.optString("timestamp"),
    type = MessageType.entries.firstOrNull { it.name == j.optString("type") } ?: MessageType.TEXT,
    voiceDurationSeconds = j.optInt("voiceDurationSeconds"),
    attachmentTitle = j.optStringOrNull("attachmentTitle"),
    attachmentUri = j.optStringOrNull("attachmentUri"),
    operationType = j.optStringOrNull("operationType"),
    operationCode = j.optStringOrNull("operationCode"),
    isMe = myUserId != null && j.optString("senderUserId") == myUserId,
    card = j.optJSONObject("card")?.let(::parseDocCard),
    requestAr = j.optStringOrNull("requestAr"),
    senderJobAr = j.optStringOrNull("senderJobAr"),
)

fun parseRecipientPerson(j: JSONObject) = RecipientPerson(
    id = j.optString("id"),
    name = j.optString("name"),
    jobAr = j.optStringOrNull("jobAr"),
    departmentAr = j.optStringOrNull("departmentAr"),
)

fun parseSearchDoc(j: JSONObject) = SearchDocItem(
    type = j.optString("type"),
    typeAr = j.optString("typeAr"),
    id = j.optString("id"),
    number = j.optString("number"),
    date = j.optStringOrNull("date"),
    statusAr = j.optStringOrNull("statusAr"),
)

/**
 * A call session as this user sees it: the caller's invite, or, for the caller, the call with the
 * other side's name and job in the caller fields.
 */
fun parseCallSession(j: JSONObject, asCaller: Boolean) = IncomingCallSession(
    sessionId = j.optString("id"),
    conversationId = j.optString("conversationId"),
    callType = j.optString("callType").ifBlank { "video" },
    callerName = j.optStringOrNull(if (asCaller) "participantName" else "callerName"),
    callerJobAr = j.optStringOrNull(if (asCaller) "participantJobAr" else "callerJobAr"),
)

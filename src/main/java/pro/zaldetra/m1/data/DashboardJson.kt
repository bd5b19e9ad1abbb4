/*
 * Copies dashboard JSON fields into the app's models with org.json opt getters, so a missing key
 * yields an empty string, false or zero instead of an error. isPositive and isUnread default to
 * true instead. Notification types match only an exact enum name; the nullable fields are null
 * when the key is absent or JSON null.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

// Parsers for the dashboard's figures, the notifications and the documentary cycle's stages.

fun parseKpiMetric(j: JSONObject) = KpiMetric(
    id = j.optString("id"),
    title = j.optString("title"),
    valueFormatted = j.optString("valueFormatted"),
    subtitle = j.optString("subtitle"),
    isPositive = j.optBoolean("isPositive", true),
)

/** An unknown type shows as a system notice. */
fun parseNotification(j: JSONObject) = AppNotification(
    id = j.optString("id"),
    title = j.optString("title"),
    description = j.optString("description"),
    timestamp = j.optString("timestamp"),
    type = NotificationType.entries.firstOrNull { it.name == j.optString("type") } ?: NotificationType.SYSTEM,
    referenceCode = j.optStringOrNull("referenceCode"),
    amountFormatted = j.optStringOrNull("amountFormatted"),
    isUnread = j.optBoolean("isUnread", true),
    isActionable = j.optBoolean("isActionable"),
    actionTitle = j.optStringOrNull("actionTitle"),
)

/**
 * Every field has a fallback, so a stage missing keys still parses, with empty text and no
 * accounting impact.
 */
fun parseDocumentaryStage(j: JSONObject) = DocumentaryStage(
    stageNumber = j.optInt("stageNumber"),
    slug = j.optString("slug"),
    titleAr = j.optString("titleAr"),
    subtitleAr = j.optString("subtitleAr"),
    roleTitleAr = j.optString("roleTitleAr"),
    roleCode = j.optString("roleCode"),
    docNameAr = j.optString("docNameAr"),
    codePattern = j.optString("codePattern"),
    docRef = j.optString("docRef"),
    partyNameAr = j.optString("partyNameAr"),
    amountFormatted = j.optString("amountFormatted"),
    statusBadge = j.optString("statusBadge"),
    hasAccountingImpact = j.optBoolean("hasAccountingImpact"),
    accountingDescAr = j.optString("accountingDescAr"),
)

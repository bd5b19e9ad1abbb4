/*
 * Holds one numbered stage as plain strings, with the amount stored already formatted and an
 * accounting-impact flag paired with its description; no logic.
 */
package pro.zaldetra.m1.data

data class DocumentaryStage(
    val stageNumber: Int,
    val slug: String,
    val titleAr: String,
    val subtitleAr: String,
    val roleTitleAr: String,
    val roleCode: String,
    val docNameAr: String,
    val codePattern: String,
    val docRef: String,
    val partyNameAr: String,
    val amountFormatted: String,
    val statusBadge: String,
    val hasAccountingImpact: Boolean,
    val accountingDescAr: String,
)

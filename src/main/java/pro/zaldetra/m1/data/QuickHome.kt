/*
 * Immutable value for a home view: a role, two flags, an optional strip and three lists that
 * default to empty.
 */
package pro.zaldetra.m1.data

/**
 * This isPlant is separate from the isPlant in QuickData, and nothing here keeps the two in step.
 */
data class QuickHome(
    val role: String,
    val isPlant: Boolean,
    val isEmptyCompany: Boolean,
    val strip: QuickStrip? = null,
    val setupSteps: List<QuickSetupStep> = emptyList(),
    val neededNow: List<QuickNeededItem> = emptyList(),
    val myRecentDocuments: List<QuickRecentDoc> = emptyList(),
)

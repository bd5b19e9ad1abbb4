/*
 * Immutable advisor reply; usedFallback is nullable, so null stays distinct from false, unlike
 * blockedByRbac.
 */
package pro.zaldetra.m1.data

data class AskAdvisorResponse(
    val answer: String,
    val question: String,
    val usedFallback: Boolean? = null,
    val fallbackReason: String? = null,
    val blockedByRbac: Boolean = false,
    val source: String? = null,
    val scope: String? = null
)

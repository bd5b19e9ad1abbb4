/*
 * Carries a deal count and Long totals; with every parameter defaulted, DealsSummary() builds an
 * all-zero summary with an empty note.
 */
package pro.zaldetra.m1.data

data class DealsSummary(
    val dealsCount: Int = 0,
    val revenueMinor: Long = 0,
    val cogsMinor: Long = 0,
    val sellingCostMinor: Long = 0,
    val profitMinor: Long = 0,
    val remainingValueMinor: Long = 0,
    val unattributedSellingCostMinor: Long = 0,
    val ledgerCogsMinor: Long = 0,
    val cogsDifferenceMinor: Long = 0,
    val note: String = ""
)

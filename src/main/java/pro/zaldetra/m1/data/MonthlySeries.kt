/*
 * Holds one month's purchases, sales and expenses as Long values, labeled by a month string.
 */
package pro.zaldetra.m1.data

data class MonthlySeries(
    val month: String,
    val purchasesMinor: Long,
    val salesMinor: Long,
    val expensesMinor: Long,
)

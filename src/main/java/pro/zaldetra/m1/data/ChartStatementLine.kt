/*
 * One immutable statement row holding Long amounts and optional source references.
 */
package pro.zaldetra.m1.data

data class ChartStatementLine(
    val date: String,
    val entryNumber: String,
    val description: String,
    val sourceType: String? = null,
    val sourceId: String? = null,
    val debitMinor: Long = 0L,
    val creditMinor: Long = 0L,
    val amountMinor: Long = 0L,
    val runningTotalMinor: Long = 0L,
)

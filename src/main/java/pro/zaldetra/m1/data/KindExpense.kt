/*
 * Pairs a kind label with an amount stored as a Long.
 */
package pro.zaldetra.m1.data

data class KindExpense(
    val kind: String,
    val amountMinor: Long
)

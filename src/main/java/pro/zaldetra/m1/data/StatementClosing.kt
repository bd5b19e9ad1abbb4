/*
 * Immutable closing totals; by default quantity and value are zero and the closing is marked as
 * matching the card.
 */
package pro.zaldetra.m1.data

data class StatementClosing(
    val qty: Double = 0.0,
    val valueMinor: Long = 0L,
    val matchesCard: Boolean = true,
)

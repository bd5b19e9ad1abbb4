/*
 * Pairs one deal with its receipts, landed costs, sales and statement lines, all defaulting to
 * empty, and an optional statement closing.
 */
package pro.zaldetra.m1.data

data class DealDetail(
    val deal: DealItem,
    val receipts: List<DealReceipt> = emptyList(),
    val landedCosts: List<DealLandedCost> = emptyList(),
    val sales: List<DealSale> = emptyList(),
    val statement: List<DealStatementLine> = emptyList(),
    val statementClosing: StatementClosing? = null
)

/*
 * Immutable trade report value; every field defaults to zero or an empty list.
 */
package pro.zaldetra.m1.data

data class TradeReport(
    val totalExpensesMinor: Long = 0L,
    val expenses: List<ExpenseItem> = emptyList(),
    val landedCostsByKind: List<KindExpense> = emptyList(),
    val sellingCostsByKind: List<KindExpense> = emptyList(),
    val series: List<MonthlySeries> = emptyList(),
)

/*
 * Pairs one account with its statement lines, empty unless lines are supplied.
 */
package pro.zaldetra.m1.data

data class ChartItemStatementResponse(
    val account: ChartAccountInfo,
    val lines: List<ChartStatementLine> = emptyList(),
)

/*
 * Holds a chart type, its root nodes, and current and previous Long totals, defaulting to zero and
 * empty.
 */
package pro.zaldetra.m1.data

data class ChartTreeResponse(
    val type: String,
    val totalMinor: Long = 0L,
    val prevTotalMinor: Long = 0L,
    val roots: List<ChartTreeNode> = emptyList(),
)

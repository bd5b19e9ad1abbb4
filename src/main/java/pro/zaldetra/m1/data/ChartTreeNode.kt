/*
 * Immutable recursive tree node holding amounts and its child nodes.
 */
package pro.zaldetra.m1.data

data class ChartTreeNode(
    val id: String,
    val code: String,
    val nameAr: String,
    val type: String,
    val parentId: String? = null,
    val isActive: Boolean = true,
    val ownMinor: Long = 0L,
    val totalMinor: Long = 0L,
    val prevTotalMinor: Long = 0L,
    val pctOfTotal: Double = 0.0,
    val children: List<ChartTreeNode> = emptyList(),
)

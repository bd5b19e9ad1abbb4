/*
 * Immutable chart entry whose parentId defaults to null when none is given.
 */
package pro.zaldetra.m1.data

data class ChartItem(
    val id: String,
    val code: String,
    val nameAr: String,
    val type: String,
    val parentId: String? = null,
)

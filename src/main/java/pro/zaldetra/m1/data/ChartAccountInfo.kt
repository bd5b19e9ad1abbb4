/*
 * Immutable value holder for one account's identifying strings, compared by value.
 */
package pro.zaldetra.m1.data

data class ChartAccountInfo(
    val id: String,
    val code: String,
    val nameAr: String,
    val type: String,
)

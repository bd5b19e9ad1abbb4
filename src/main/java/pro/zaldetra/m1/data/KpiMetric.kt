/*
 * Display-ready metric: text already formatted, isPositive defaults to true.
 */
package pro.zaldetra.m1.data

data class KpiMetric(
    val id: String,
    val title: String,
    val valueFormatted: String,
    val subtitle: String,
    val isPositive: Boolean = true
)

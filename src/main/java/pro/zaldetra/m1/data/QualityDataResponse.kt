/*
 * Groups quality results and quality specs, and both lists default to empty.
 */
package pro.zaldetra.m1.data

data class QualityDataResponse(
    val results: List<QualityResultDto> = emptyList(),
    val specs: List<QualitySpecDto> = emptyList()
)

/*
 * Ties a named spec to an item and lists its QualityParamDto entries, which default to empty.
 */
package pro.zaldetra.m1.data

data class QualitySpecDto(
    val id: String,
    val itemId: String,
    val nameAr: String,
    val parameters: List<QualityParamDto> = emptyList(),
)

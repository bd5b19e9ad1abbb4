/*
 * Holds one quality parameter's key, name and unit, with optional min and max that default to
 * null.
 */
package pro.zaldetra.m1.data

data class QualityParamDto(
    val key: String,
    val nameAr: String,
    val unit: String,
    val min: Double? = null,
    val max: Double? = null,
)

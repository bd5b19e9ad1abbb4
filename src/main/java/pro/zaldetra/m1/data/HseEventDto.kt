package pro.zaldetra.m1.data

/**
 * One HSE record.
 *
 * The reading fields are optional; [exceeds] tells whether [readingValue] went past [readingLimit].
 */
data class HseEventDto(
    val id: String,
    val kind: String,
    val title: String,
    val severity: String,
    val occurredAt: String,
    val description: String? = null,
    val readingParam: String? = null,
    val readingValue: Double? = null,
    val readingLimit: Double? = null,
    val exceeds: Boolean? = null,
    val actions: String? = null,
    val status: String = "open"
)

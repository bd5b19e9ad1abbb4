/*
 * Describes one maintenance plan with an optional day or hour frequency and a due flag.
 */
package pro.zaldetra.m1.data

data class MaintenancePlanDto(
    val id: String,
    val title: String,
    val frequencyDays: Int? = null,
    val frequencyHours: Double? = null,
    val isDue: Boolean = false,
)

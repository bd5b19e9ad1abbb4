/*
 * Describes a site tank holding one item with capacity and current fill figures.
 */
package pro.zaldetra.m1.data

data class PlantTankDto(
    val id: String,
    val code: String,
    val name: String,
    val siteId: String,
    val itemId: String,
    val itemName: String? = null,
    val capacityLiters: Double = 0.0,
    val currentLevelCm: Double? = null,
    val currentLiters: Double = 0.0,
    val currentKg: Double = 0.0,
    val fillPct: Double = 0.0,
)

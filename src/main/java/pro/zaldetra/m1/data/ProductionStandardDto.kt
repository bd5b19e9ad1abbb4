/*
 * Holds one version of a production standard, with its input item, loss tolerance, QC flag, cost
 * rates and outputs.
 */
package pro.zaldetra.m1.data

/**
 * approvedAt and every cost rate default to null, and outputs defaults to an empty list, so
 * callers may leave them out.
 */
data class ProductionStandardDto(
    val id: String,
    val code: String,
    val version: Int,
    val name: String,
    val status: String,
    val inputItemId: String,
    val lossToleranceBps: Int,
    val qcRequired: Boolean,
    val approvedAt: String? = null,
    val rawPricePerKgMinor: Long? = null,
    val electricityPerTonMinor: Long? = null,
    val laborPerTonMinor: Long? = null,
    val maintenancePerTonMinor: Long? = null,
    val packingPerTonMinor: Long? = null,
    val overheadPerTonMinor: Long? = null,
    val outputs: List<StandardOutputDto> = emptyList(),
)

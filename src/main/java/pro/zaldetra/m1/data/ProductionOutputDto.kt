package pro.zaldetra.m1.data

/**
 * One output line of a production order; costs null when absent.
 */
data class ProductionOutputDto(
    val itemId: String,
    val qtyKg: Int,
    val treatment: String,
    val allocatedCostMinor: Long? = null,   // cost assigned to this line
    val unitCostMinor: Long? = null,
)

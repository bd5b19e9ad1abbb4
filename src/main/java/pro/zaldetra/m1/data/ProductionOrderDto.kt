package pro.zaldetra.m1.data

/** A production order: a batch converting an input item into output lines. */
data class ProductionOrderDto(
    val id: String,
    val orderNumber: String,
    val status: String,
    val standardId: String,
    val plantSiteId: String,
    val warehouseSiteId: String,
    val inputItemId: String,
    val plannedInputKg: Int,
    val inputKg: Int,
    val outputKg: Int,
    val lossKg: Int,
    val lossBps: Int,
    val startedAt: String? = null,
    val closedAt: String? = null,
    val notes: String? = null,
    val outputs: List<ProductionOutputDto> = emptyList(),
    // Costing (null when absent).
    val totalCostMinor: Long? = null,
    val rawCostMinor: Long? = null,
    val conversionStdMinor: Long? = null,
    // Run state: the stage this order is currently in + the bound reactor.
    val currentStage: String? = null,
    val reactorAssetId: String? = null,
)

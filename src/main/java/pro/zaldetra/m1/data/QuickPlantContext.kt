package pro.zaldetra.m1.data

// The plant's reference lists and defaults for quick entry.
data class QuickPlantContext(
    val warehouseSiteId: String,
    val plantSiteId: String,
    val defaultStandardId: String,
    val defaultReactorId: String,
    val defaultShiftCode: String,
    val standards: List<QuickParty>,
    val reactors: List<QuickParty>,
    val machines: List<QuickParty>,
    val openOrders: List<QuickParty>,
    val openWorkOrders: List<QuickParty>,
    val openAlerts: List<QuickParty>,
    // Standards with their parameters.
    val standardDetails: List<QuickStandardDetail> = emptyList(),
    // Orders with their input weight.
    val orderDetails: List<QuickOrderOutputDetail> = emptyList(),
    // Draft standards.
    val draftStandards: List<QuickParty> = emptyList()
)

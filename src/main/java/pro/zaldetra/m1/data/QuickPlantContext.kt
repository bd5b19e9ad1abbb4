package pro.zaldetra.m1.data

// Справочники площадки и значения по умолчанию для быстрого ввода.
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
    // Нормативы с параметрами.
    val standardDetails: List<QuickStandardDetail> = emptyList(),
    // Заказы с коэффициентом выхода.
    val orderDetails: List<QuickOrderOutputDetail> = emptyList(),
    // Черновые нормативы.
    val draftStandards: List<QuickParty> = emptyList()
)

package pro.zaldetra.m1.ui

import pro.zaldetra.m1.BuildConfig
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.AppNotification
import pro.zaldetra.m1.data.AppUpdateInfo
import pro.zaldetra.m1.data.ChartItemStatementResponse
import pro.zaldetra.m1.data.ChartTreeNode
import pro.zaldetra.m1.data.ChartTreeResponse
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.ControlRoomSnapshotDto
import pro.zaldetra.m1.data.DealDetail
import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.DealsSummary
import pro.zaldetra.m1.data.DeliveryNoteItem
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.data.FinanceVoucher
import pro.zaldetra.m1.data.FinishedPackUnitDto
import pro.zaldetra.m1.data.HseEventDto
import pro.zaldetra.m1.data.IncomingCallSession
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.KpiMetric
import pro.zaldetra.m1.data.MaintenanceDataResponse
import pro.zaldetra.m1.data.PlantSetupResponse
import pro.zaldetra.m1.data.PlantTankDto
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.QualityDataResponse
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.data.RecipientPerson
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.data.ScrapPurchaseTicket
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.data.TeamChannel
import pro.zaldetra.m1.data.TeamMessage
import pro.zaldetra.m1.data.TradeReport
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.data.WeighbridgeYardResponse

/** Everything the screens show; the view model holds one instance and replaces it on each change. */
data class AppUiState(
    // Session and shell
    val serverUrl: String = BuildConfig.DEFAULT_BASE_URL,
    val isAuthenticated: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val availableCompanies: List<Company> = emptyList(),
    val selectedCompanyId: String = BrandConfig.defaultCompanyId,
    val demoRoles: List<DemoRole> = emptyList(),
    val companyBranding: CompanyBranding? = BrandConfig.defaultBranding(),
    val userProfile: UserProfile? = null,
    val selectedTab: AppNavTab = AppNavTab.DASHBOARD,
    val updateInfo: AppUpdateInfo? = null,
    val showNotificationsSheet: Boolean = false,
    val showDocumentaryCycleSheet: Boolean = false,
    val showCompanyInfoSheet: Boolean = false,
    val showCompanySwitcherSheet: Boolean = false,
    val showRoleSwitcherSheet: Boolean = false,

    // Dashboard and sheets
    val kpis: List<KpiMetric> = emptyList(),
    val notifications: List<AppNotification> = emptyList(),
    val documentaryStages: List<DocumentaryStage> = emptyList(),

    // Quick path
    val quickData: QuickData? = null,
    val quickResult: QuickResult? = null,

    // Deals, chart of accounts, advisor
    val deals: List<DealItem> = emptyList(),
    val dealsSummary: DealsSummary = DealsSummary(),
    val dealsPreset: String = "all",
    val dealsFrom: String? = null,
    val dealsTo: String? = null,
    val dealDetail: DealDetail? = null,
    /** The expense tree; the revenue tree is [chartRevenueTree]. */
    val chartTree: ChartTreeResponse? = null,
    val chartRevenueTree: ChartTreeResponse? = null,
    val chartSearch: String = "",
    val accountStatement: ChartItemStatementResponse? = null,
    /** The node a new item is being added under; the create dialog shows while it is set. */
    val chartCreateParent: ChartTreeNode? = null,
    val advisorMessages: List<AdvisorChatMessage> = emptyList(),
    val isAdvisorThinking: Boolean = false,

    // Sales, purchasing, inventory, finance
    val salesOrders: List<SalesOrder> = emptyList(),
    val purchasingOrders: List<PurchasingOrder> = emptyList(),
    val inventoryItems: List<InventoryItem> = emptyList(),
    val deliveryNotes: List<DeliveryNoteItem> = emptyList(),
    val financeVouchers: List<FinanceVoucher> = emptyList(),
    val tradeReport: TradeReport? = null,
    val selectedSalesOrder: SalesOrder? = null,
    val selectedPurchasingOrder: PurchasingOrder? = null,
    val showDirectExpenseSheet: Boolean = false,
    val showSupplierPaymentSheet: Boolean = false,

    // Team collaboration
    val channels: List<TeamChannel> = emptyList(),
    val selectedChannelId: String? = null,
    val messages: List<TeamMessage> = emptyList(),
    val recipientPeople: List<RecipientPerson> = emptyList(),
    val selectedOperationFilter: String = "ALL",
    val operationTags: Map<String, String> = emptyMap(),
    val showDirectChatDialog: Boolean = false,
    val docActionModalData: DocActionModalData? = null,
    val showDocPickerDialog: Boolean = false,
    val docSearchResults: List<SearchDocItem> = emptyList(),
    val isSearchingDocs: Boolean = false,
    val incomingCall: IncomingCallSession? = null,
    // The live call this user is in; its caller fields name the other side. Mute and video are local.
    val activeCall: IncomingCallSession? = null,
    val isCallMuted: Boolean = false,
    val isCallVideoOn: Boolean = true,

    // Plant: setup, production, standards, quality
    val plantSetup: PlantSetupResponse? = null,
    val productionOrders: List<ProductionOrderDto> = emptyList(),
    val productionStandards: List<ProductionStandardDto> = emptyList(),
    val qualityData: QualityDataResponse? = null,

    // Plant: weighbridge, control room, tanks and packs, maintenance, safety
    val scrapTickets: List<ScrapPurchaseTicket> = emptyList(),
    val weighbridgeYard: WeighbridgeYardResponse? = null,
    val offlineQueueCount: Int = 0,
    val controlRoom: ControlRoomSnapshotDto? = null,
    val tanks: List<PlantTankDto> = emptyList(),
    val packs: List<FinishedPackUnitDto> = emptyList(),
    val maintenance: MaintenanceDataResponse? = null,
    val hseEvents: List<HseEventDto> = emptyList(),
    /** The yard's choosers as (id, name): "sites", "suppliers", "scrapItems", "orders", "packItems". */
    val yardLookups: Map<String, List<Pair<String, String>>> = emptyMap(),
) {
    /** Follows the list, so approving or dismissing a notification updates the badge too. */
    val unreadNotificationsCount: Int get() = notifications.count { it.isUnread }
}

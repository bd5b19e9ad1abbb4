/*
 * Routes the app's main area to one screen per navigation tab and stacks optional sheets and
 * dialogs above it. Every screen receives the current AppUiState snapshot and forwards user events
 * to AppViewModel as plain callbacks, so this composable holds no state of its own. The view model
 * changes the state, and the next recomposition picks the screen and the overlays from that state.
 * The selected tab first passes through RoleAccess; a tab the role may not open falls back to the
 * dashboard. Each overlay is drawn while its visibility flag or its nullable payload in the state
 * is set.
 */
package pro.zaldetra.m1.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.ui.components.DocActionConfirmDialog
import pro.zaldetra.m1.ui.components.DocPickerDialog
import pro.zaldetra.m1.ui.components.IncomingCallDialog
import pro.zaldetra.m1.ui.screens.AdvisorScreen
import pro.zaldetra.m1.ui.screens.ChartOfAccountsScreen
import pro.zaldetra.m1.ui.screens.ControlRoomScreen
import pro.zaldetra.m1.ui.screens.DashboardScreen
import pro.zaldetra.m1.ui.screens.DealsScreen
import pro.zaldetra.m1.ui.screens.FinanceScreen
import pro.zaldetra.m1.ui.screens.HelpSupportScreen
import pro.zaldetra.m1.ui.screens.HseScreen
import pro.zaldetra.m1.ui.screens.InventoryScreen
import pro.zaldetra.m1.ui.screens.MaintenanceScreen
import pro.zaldetra.m1.ui.screens.PlantSetupScreen
import pro.zaldetra.m1.ui.screens.ProductionOrdersScreen
import pro.zaldetra.m1.ui.screens.ProductionStandardsScreen
import pro.zaldetra.m1.ui.screens.PurchasingScreen
import pro.zaldetra.m1.ui.screens.QualityScreen
import pro.zaldetra.m1.ui.screens.QuickScreen
import pro.zaldetra.m1.ui.screens.SalesScreen
import pro.zaldetra.m1.ui.screens.ScrapWeighbridgeScreen
import pro.zaldetra.m1.ui.screens.TanksAndPacksScreen
import pro.zaldetra.m1.ui.screens.TeamCollabScreen
import pro.zaldetra.m1.ui.sheets.CompanyInfoSheet
import pro.zaldetra.m1.ui.sheets.CompanySwitcherSheet
import pro.zaldetra.m1.ui.sheets.DirectExpenseSheet
import pro.zaldetra.m1.ui.sheets.DocumentaryCycleSheet
import pro.zaldetra.m1.ui.sheets.NotificationsSheet
import pro.zaldetra.m1.ui.sheets.RoleSwitcherSheet
import pro.zaldetra.m1.ui.sheets.SupplierPaymentSheet
import java.time.Year
import java.util.Locale

/**
 * Reads the whole UI through state.value, so any change to AppUiState recomposes this function and
 * re-evaluates both the tab choice and every overlay flag. The context parameter serves Toast
 * messages and document printing; innerPadding insets the content, typically from the enclosing
 * scaffold.
 */
@Composable
internal fun ZaldetraAppContent(
    viewModel: AppViewModel,
    context: Context,
    state: State<AppUiState>,
    innerPadding: PaddingValues
) {
    // Box stacks its children in declaration order, so the tab screen is drawn first and every
    // sheet or dialog declared after the when block is drawn above it. When several flags are on
    // at once, the later declaration lies on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart
    ) {
        val currentTab = state.value.selectedTab
        // The role is read through a safe call, so a missing userProfile yields a null role.
        // RoleAccess.canOpen decides what that means for access.
        val activeRole = state.value.userProfile?.role
        // Tabs the active role may not open fall back to the dashboard.
        val safeTab = if (RoleAccess.canOpen(currentTab, activeRole)) currentTab else AppNavTab.DASHBOARD

        // Exactly one screen is composed per recomposition, chosen by safeTab rather than the raw
        // selectedTab.
        when (safeTab) {
            // The last three callbacks only flip visibility flags in the view model. The matching
            // expense, company-info and documentary-cycle overlays further down appear once the
            // state reflects those flags.
            AppNavTab.DASHBOARD -> DashboardScreen(
                state = state.value,
                onSelectTab = { viewModel.selectTab(it) },
                onOpenExpenseSheet = { viewModel.openDirectExpenseSheet() },
                onOpenCompanyInfo = { viewModel.setCompanyInfoVisible(true) },
                onOpenDocumentaryCycle = { viewModel.setDocumentaryCycleVisible(true) }
            )
            // The income action depends on the role compared case-insensitively via
            // uppercase(Locale.ROOT). For example, "company_partner" becomes "COMPANY_PARTNER" and
            // matches. A null profile or role makes the left side null, and null is not in the
            // set, so the action is hidden.
            AppNavTab.QUICK -> QuickScreen(
                state = state.value,
                showIncomeAction = state.value.userProfile
                    ?.role
                    ?.uppercase(Locale.ROOT) in setOf("OWNER", "COMPANY_PARTNER"),
                onRunQuick = { action, payload ->
                    viewModel.runQuick(action, payload)
                },
                onSubmitQuickAction = { action, payload, ok ->
                    viewModel.quickAction(action, payload, ok)
                },
                onClearQuickResult = { viewModel.clearQuickResult() },
                onOpenQuickWeb = { viewModel.openQuickOnWebsite() },
                onRefresh = { viewModel.loadQuick() }
            )
            // The date range arrives as a from/to pair and is forwarded unchanged. Detail opening
            // and closing are separate view-model calls, so the detail view's visibility lives in
            // the state.
            AppNavTab.DEALS -> DealsScreen(
                state = state.value,
                onPresetChange = { viewModel.setDealsPreset(it) },
                onDateRangeChange = { from, to -> viewModel.setDealsDateRange(from, to) },
                onOpenDetail = { viewModel.openDealDetail(it) },
                onCloseDetail = { viewModel.closeDealDetail() },
                onSavePartners = { dealId, partners -> viewModel.saveDealPartners(dealId, partners) },
                onRefresh = { viewModel.loadDeals() }
            )
            // A search edit and a refresh both reload the chart tree. A refresh calls
            // loadChartTree without an argument, while a search passes the typed text.
            AppNavTab.CHART_OF_ACCOUNTS -> ChartOfAccountsScreen(
                state = state.value,
                onSearchChange = { viewModel.loadChartTree(it) },
                onOpenStatement = { viewModel.openAccountStatement(it) },
                onCloseStatement = { viewModel.closeAccountStatement() },
                onOpenCreate = { viewModel.openCreateChartItemDialog(it) },
                onCloseCreate = { viewModel.closeCreateChartItemDialog() },
                onCreateItem = { type, nameAr, parentId -> viewModel.createChartItem(type, nameAr, parentId) },
                onRefresh = { viewModel.loadChartTree() }
            )
            AppNavTab.ADVISOR -> AdvisorScreen(
                state = state.value,
                onAskAdvisor = { viewModel.askAdvisor(it) }
            )
            // The expense sheet receives the argument positionally here, as the sales-side order.
            // onCreateOrderFromCart hands the screen's onCreated callback to the view model, so
            // the screen learns of the result from there and not from this function.
            AppNavTab.SALES -> SalesScreen(
                state = state.value,
                onOpenExpenseSheet = { viewModel.openDirectExpenseSheet(it) },
                onNewSalesOrder = { },
                onCreateOrderFromCart = { customerId, selections, onCreated ->
                    viewModel.createSalesOrderWithSelection(customerId, selections, onCreated)
                }
            )
            // The named purchasingOrder argument puts the order into the purchasing slot of
            // openDirectExpenseSheet rather than the first, sales-side slot used by the sales tab.
            AppNavTab.PURCHASING -> PurchasingScreen(
                state = state.value,
                onOpenExpenseSheet = { viewModel.openDirectExpenseSheet(purchasingOrder = it) },
                onPaySupplier = { viewModel.openSupplierPaymentSheet(it) },
                onNewPurchaseOrder = {
                    Toast.makeText(context, "إصدار أمر شراء جديد للمورد", Toast.LENGTH_SHORT).show()
                }
            )
            // Inspecting opens the expense sheet for the first loaded purchasing order. With an
            // empty list, firstOrNull gives null and the sheet opens without a purchasing order.
            AppNavTab.INVENTORY -> InventoryScreen(
                state = state.value,
                onInspect = { viewModel.openDirectExpenseSheet(purchasingOrder = state.value.purchasingOrders.firstOrNull()) },
                onAddItem = { Toast.makeText(context, "إضافة صنف جديد للمخزن", Toast.LENGTH_SHORT).show() }
            )
            // Settling searches the loaded purchasing orders for the first one with
            // remainingAmount above zero. For example, with remaining amounts of 0 and 1500, the
            // second order opens in the supplier payment sheet.
            AppNavTab.FINANCE -> FinanceScreen(
                state = state.value,
                onSettleInvoice = {
                    val unpaid = state.value.purchasingOrders.firstOrNull { it.remainingAmount > 0 }
                    if (unpaid != null) {
                        viewModel.openSupplierPaymentSheet(unpaid)
                    } else {
                        // Reached only when no loaded purchasing order has a positive remaining
                        // amount, including when the list is empty.
                        Toast.makeText(context, "فواتير الموردين مسددة بالكامل (43,320 ج.م)", Toast.LENGTH_SHORT).show()
                    }
                },
                onOpenReports = { viewModel.selectTab(AppNavTab.HELP) }
            )
            // Every chat, call and document callback forwards straight to the view model. The
            // doc-picker callback always passes true; hiding the picker happens through the
            // DocPickerDialog's own dismiss handler further down.
            AppNavTab.COLLAB -> TeamCollabScreen(
                state = state.value,
                onSelectChannel = { viewModel.selectChannel(it) },
                onSendMessage = { viewModel.sendChatMessage(it) },
                onSendVoice = { durationSeconds, uri -> viewModel.sendVoiceNote(durationSeconds, uri) },
                onSendVideo = { viewModel.sendVideoClip(it) },
                onSendImage = { caption, uri -> viewModel.sendImageAttachment(caption, uri) },
                onSetOperationFilter = { viewModel.setOperationFilter(it) },
                onSetOperationTag = { code, tag -> viewModel.setOperationTag(code, tag) },
                onSetDirectChatDialogVisible = { viewModel.setDirectChatDialogVisible(it) },
                onCreateDirectChannel = { name, subtitle, userId -> viewModel.createDirectPrivateChannel(name, subtitle, userId) },
                onStartLiveCall = { viewModel.startLiveVideoCall(it) },
                onEndLiveCall = { viewModel.endLiveVideoCall() },
                onToggleMute = { viewModel.toggleCallMute() },
                onToggleVideo = { viewModel.toggleCallVideo() },
                onOpenOperationAction = { code, role -> viewModel.requestOperationAction(code, role) },
                onSelectTab = { viewModel.selectTab(it) },
                onOpenDocActionModal = { messageId, key, label, card -> viewModel.openDocActionModal(messageId, key, label, card) },
                onSetDocPickerDialogVisible = { viewModel.setDocPickerDialogVisible(true) }
            )
            // The onSent callback is passed through to the view model, which invokes it once the
            // inquiry is handled, so the screen can react to completion.
            AppNavTab.HELP -> HelpSupportScreen(
                state = state.value,
                onSelectTab = { viewModel.selectTab(it) },
                onSubmitInquiry = { type, priority, notes, onSent -> viewModel.submitHelpInquiry(type, priority, notes, onSent) }
            )
            AppNavTab.PLANT_SETUP -> PlantSetupScreen(
                state = state.value,
                onRefresh = { viewModel.loadPlantSetup() }
            )
            // printDocumentPath receives this composable's context together with the document path
            // and name. The same print wiring is repeated for the scrap and tank screens.
            AppNavTab.PRODUCTION_ORDERS -> ProductionOrdersScreen(
                state = state.value,
                onStartOrder = { id, inputKg -> viewModel.startProductionOrder(id, inputKg) },
                onCloseOrder = { id, outputs -> viewModel.closeProductionOrder(id, outputs) },
                onRefresh = { viewModel.loadProductionOrders() },
                onAdvanceStage = { id, stage, done, tempC, pressureBar -> viewModel.advanceProductionStage(id, stage, done, tempC, pressureBar) },
                onSubmitHandover = { id, notes, fromShift, toShift -> viewModel.recordOrderHandover(id, notes, fromShift, toShift) },
                onOpenPrintDoc = { path, name -> viewModel.printDocumentPath(context, path, name) }
            )
            AppNavTab.PRODUCTION_STANDARDS -> ProductionStandardsScreen(
                state = state.value,
                onRefresh = { viewModel.loadProductionStandards() }
            )
            // Recording a result takes the order, the item and the measured values, while
            // releasing a lot needs only the result id returned earlier.
            AppNavTab.QUALITY -> QualityScreen(
                state = state.value,
                onRecordResult = { orderId, itemId, values -> viewModel.recordQualityResult(orderId, itemId, values) },
                onReleaseLot = { id -> viewModel.releaseQualityResult(id) },
                onRefresh = { viewModel.loadQualityData() }
            )
            // The eleven scrap fields are forwarded in the same order the screen supplies them.
            // Net weight and amount are passed as given and are not recomputed here from gross and
            // tare. A refresh runs two loads one after the other: scrap purchases first, then the
            // weighbridge yard.
            AppNavTab.SCRAP_SCALE -> ScrapWeighbridgeScreen(
                state = state.value,
                onSubmitScrap = { siteId, supplierId, itemId, plate, driver,
                                   gross, tare, net, amount, paymentMode, notes ->
                    viewModel.submitScrapPurchase(
                        siteId, supplierId, itemId, plate, driver,
                        gross, tare, net, amount, paymentMode, notes
                    )
                },
                onRefresh = { viewModel.loadScrapPurchases(); viewModel.loadWeighbridgeYard() },
                onSimulateScale = { weight, source, raw -> viewModel.simulateScaleReading(weight, source, raw) },
                onWeighbridgePass1 = { plate, direction, offline, weight -> viewModel.submitWeighbridgePass1(plate, direction, offline, weight) },
                onWeighbridgePass2 = { ticketId, offline, weight, net, payableKg -> viewModel.completeWeighbridgePass2(ticketId, offline, weight, net, payableKg) },
                onFlushQueue = { viewModel.flushOfflinePlantQueue() },
                onOpenPrintDoc = { path, name -> viewModel.printDocumentPath(context, path, name) }
            )
            // A refresh reloads the whole snapshot. Simulated ticks and manual telemetry each go
            // to their own view-model call, which owns any update of the shown values.
            AppNavTab.CONTROL_ROOM -> ControlRoomScreen(
                state = state.value,
                onRefreshSnapshot = { viewModel.loadControlRoom() },
                onSimulateTick = { assetId, scenario -> viewModel.simulateControlRoomTick(assetId, scenario) },
                onManualTelemetry = { sensorId, assetId, value, secondValue -> viewModel.submitManualTelemetry(sensorId, assetId, value, secondValue) }
            )
            // A dip carries tank, level and kind; a pack carries order, item, batch, sack count
            // and kilograms per sack. Both are passed through as entered.
            AppNavTab.TANKS_PACKS -> TanksAndPacksScreen(
                state = state.value,
                onRefresh = { viewModel.loadTanksAndPacks() },
                onSubmitDip = { tankId, level, kind -> viewModel.submitTankDip(tankId, level, kind) },
                onSubmitPack = { orderId, itemId, batchId, sacks, kgPerSack -> viewModel.submitCarbonPack(orderId, itemId, batchId, sacks, kgPerSack) },
                onOpenPrintDoc = { path, name -> viewModel.printDocumentPath(context, path, name) }
            )
            // The work-order actions of open, close and meter reading each map to a single
            // view-model call. Refresh reloads all maintenance data at once.
            AppNavTab.MAINTENANCE -> MaintenanceScreen(
                state = state.value,
                onSubmitWorkOrder = { assetId, title, prio, desc -> viewModel.submitWorkOrder(assetId, title, prio, desc) },
                onSubmitCloseOrder = { id, notes, hours -> viewModel.submitCloseWorkOrder(id, notes, hours) },
                onSubmitMeter = { id, value -> viewModel.submitMachineMeter(id, value) },
                onRefresh = { viewModel.loadMaintenanceData() }
            )
            // All nine event fields, including latitude and longitude, are forwarded unchanged in
            // their declared order.
            AppNavTab.HSE -> HseScreen(
                state = state.value,
                onSubmitEvent = { siteId, kind, title, zone, description, action, latitude, longitude, notes ->
                    viewModel.submitHseEvent(siteId, kind, title, zone, description, action, latitude, longitude, notes)
                },
                onRefresh = { viewModel.loadHseEvents() }
            )
        }

        // Like the other sheets below, this one stays in composition only while its flag is true.
        // Closing calls the view model with false, so the flag and not local UI state decides
        // visibility.
        if (state.value.showNotificationsSheet) {
            NotificationsSheet(
                notifications = state.value.notifications,
                onAction = { viewModel.approveNotification(it) },
                onDismiss = { viewModel.dismissNotification(it) },
                onClose = { viewModel.setNotificationsSheetVisible(false) }
            )
        }

        if (state.value.showDocumentaryCycleSheet) {
            DocumentaryCycleSheet(
                stages = state.value.documentaryStages,
                onSelectTab = { viewModel.selectTab(it) },
                onClose = { viewModel.setDocumentaryCycleVisible(false) }
            )
        }

        if (state.value.showCompanyInfoSheet) {
            CompanyInfoSheet(
                branding = state.value.companyBranding,
                onClose = { viewModel.setCompanyInfoVisible(false) }
            )
        }

        // The switcher shows the loaded companies with the currently selected id marked. Selecting
        // one goes through setSelectedCompany, and closing is a separate call.
        if (state.value.showCompanySwitcherSheet) {
            CompanySwitcherSheet(
                companies = state.value.availableCompanies,
                selectedCompanyId = state.value.selectedCompanyId,
                onSelect = { viewModel.setSelectedCompany(it) },
                onClose = { viewModel.setCompanySwitcherVisible(false) }
            )
        }

        // The role switch reads selectedCompanyId from state.value when the lambda runs, not when
        // the sheet was composed. A company changed while the sheet is open is therefore the one
        // used for the login.
        if (state.value.showRoleSwitcherSheet) {
            RoleSwitcherSheet(
                currentUser = state.value.userProfile,
                demoRoles = state.value.demoRoles,
                onSwitchRole = { role ->
                    viewModel.quickLogin(
                        role,
                        state.value.selectedCompanyId
                    )
                },
                onClose = { viewModel.setRoleSwitcherVisible(false) }
            )
        }

        // The expense sheet receives the sales order and the purchasing order separately, or,
        // opened with neither, lets the user pick one among the loaded orders. On submit, the
        // target is resolved in this order: the sales order first, then the purchasing order.
        if (state.value.showDirectExpenseSheet) {
            // Both order lists are handed in so the sheet can offer a choice. onPickOrder reopens
            // the sheet through openDirectExpenseSheet with the picked pair, which replaces the
            // selected orders in the state.
            DirectExpenseSheet(
                salesOrder = state.value.selectedSalesOrder,
                purchasingOrder = state.value.selectedPurchasingOrder,
                onSubmitExpense = { expenseType, amount, notes, paymentMode ->
                    val targetOrderId = state.value.selectedSalesOrder?.id
                        ?: state.value.selectedPurchasingOrder?.id ?: ""
                    if (targetOrderId.isNotBlank()) {
                        // This runs only when an order id was found; until one is picked nothing is sent.
                        viewModel.submitDirectExpense(
                            targetOrderId,
                            expenseType,
                            amount,
                            notes,
                            paymentMode,
                            isPurchasing = state.value.selectedPurchasingOrder != null
                        )
                    }
                },
                onClose = { viewModel.closeDirectExpenseSheet() },
                salesOrders = state.value.salesOrders,
                purchasingOrders = state.value.purchasingOrders,
                onPickOrder = { sales, purchasing -> viewModel.openDirectExpenseSheet(sales, purchasing) }
            )
        }

        // Both conditions are required: the flag alone does not show the sheet while no purchasing
        // order is selected.
        if (state.value.showSupplierPaymentSheet && state.value.selectedPurchasingOrder != null) {
            SupplierPaymentSheet(
                order = state.value.selectedPurchasingOrder,
                onSubmitPayment = { poId, amount, account, notes ->
                    viewModel.submitSupplierPayment(
                        poId,
                        amount,
                        account,
                        "PV-${Year.now()}-${System.currentTimeMillis()}",
                        notes
                    )
                },
                onClose = { viewModel.closeSupplierPaymentSheet() }
            )
        }

        // The dialog is shown whenever updateInfo is non-null; there is no separate visibility
        // flag. The confirm, dismiss and title helpers each return a function that is invoked at
        // once inside its slot. The body text puts the version name and the release notes on
        // separate lines.
        state.value.updateInfo?.let { info ->
            AlertDialog(
                onDismissRequest = { viewModel.dismissUpdateDialog() },
                confirmButton = {
                    UpdateConfirmButton(viewModel, info, context)()
                },
                dismissButton = {
                    UpdateDismissButton(viewModel)()
                },
                title = {
                    UpdateMessageText(info)()
                },
                text = {
                    Text("الإصدار ${info.latestVersionName}\n${info.releaseNotes}")
                }
            )
        }

        // isSubmitting follows the shared isLoading flag, so any load running in the view model
        // shows this dialog as submitting, not only the confirmation itself.
        state.value.docActionModalData?.let { docModal ->
            DocActionConfirmDialog(
                modal = docModal,
                onConfirm = { viewModel.confirmDocAction(it) },
                onDismiss = { viewModel.closeDocActionModal() },
                isSubmitting = state.value.isLoading
            )
        }

        // The search results and the searching flag come back through the state after searchDocs
        // runs, so the dialog only displays them and does not fetch anything itself.
        if (state.value.showDocPickerDialog) {
            DocPickerDialog(
                docSearchResults = state.value.docSearchResults,
                isSearchingDocs = state.value.isSearchingDocs,
                onSearch = { query -> viewModel.searchDocs(query) },
                onAttach = { doc, req, note -> viewModel.attachDocumentToConversation(doc, req, note) },
                onDismiss = { viewModel.setDocPickerDialogVisible(false) }
            )
        }

        // Declining sends the sessionId of the invite captured here plus the dialog's argument,
        // while accepting passes only the dialog's argument. Dismissing is a third, separate
        // view-model call.
        state.value.incomingCall?.let { callInfo ->
            IncomingCallDialog(
                invite = callInfo,
                onAccept = { viewModel.acceptIncomingCall(it) },
                onDecline = { viewModel.declineIncomingCall(callInfo.sessionId, it) },
                onDismiss = { viewModel.dismissIncomingCall() }
            )
        }
    }
}

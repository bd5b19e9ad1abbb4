package pro.zaldetra.m1.ui

import android.app.Application
import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import pro.zaldetra.m1.BuildConfig
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.data.parseBranding
import pro.zaldetra.m1.data.parseCompany
import pro.zaldetra.m1.data.parseDemoRole
import pro.zaldetra.m1.data.parseUpdateInfo
import pro.zaldetra.m1.data.parseUserProfile
import pro.zaldetra.m1.ui.components.printAuthenticatedDocument

/**
 * Holds the app's one [AppUiState] and runs every server call. The session and shell live here;
 * each area's loads and posts are in the AppViewModel*.kt files beside it.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    internal val api = ApiClient.getInstance(application)

    private val _uiState = MutableStateFlow(AppUiState(serverUrl = api.baseUrl))
    val uiState: StateFlow<AppUiState> = _uiState.asStateFlow()

    internal val current: AppUiState get() = _uiState.value

    internal fun update(change: (AppUiState) -> AppUiState) = _uiState.update(change)

    /**
     * Runs [block] in the view model's scope; a failed call shows its message as a toast, or hands
     * it to [onError] when one is given.
     */
    internal fun launchCall(
        showLoading: Boolean = false,
        onError: ((IOException) -> Unit)? = null,
        block: suspend () -> Unit,
    ): Job = viewModelScope.launch {
        if (showLoading) update { it.copy(isLoading = true) }
        try {
            block()
        } catch (e: IOException) {
            if (onError != null) onError(e) else update { it.copy(toastMessage = e.message) }
        } finally {
            if (showLoading) update { it.copy(isLoading = false) }
        }
    }

    /** Posts [body] to [path], shows [done] and runs [reload] after it. */
    internal fun postAndReload(path: String, body: JSONObject, done: String, reload: () -> Unit) =
        launchCall(showLoading = true) {
            api.post(path, body)
            update { it.copy(toastMessage = done) }
            reload()
        }

    init {
        loadLoginOptions()
    }

    /** Companies, demo roles and the selected company's branding, shown before sign-in. */
    private fun loadLoginOptions() = launchCall(onError = {}) {
        val j = api.get("/api/public/login-options", mapOf("companyId" to current.selectedCompanyId.ifBlank { null }))
        update { s ->
            s.copy(
                availableCompanies = objects(j.optJSONArray("companies")).map(::parseCompany),
                demoRoles = objects(j.optJSONArray("demoRoles")).map(::parseDemoRole),
                companyBranding = j.optJSONObject("branding")?.let(::parseBranding) ?: s.companyBranding,
            )
        }
    }

    fun setServerUrl(url: String) {
        api.setServerUrl(url)
        update { it.copy(serverUrl = api.baseUrl) }
        loadLoginOptions()
    }

    /** Before sign-in this picks the company to sign in to; after it, the session moves there. */
    fun setSelectedCompany(companyId: String) {
        update { it.copy(selectedCompanyId = companyId) }
        if (!current.isAuthenticated) {
            loadLoginOptions()
            return
        }
        launchCall(showLoading = true) {
            onSession(api.post("/api/auth/switch-company", JSONObject().put("companyId", companyId)))
        }
    }

    fun login(username: String, password: String, mode: String) {
        update { it.copy(errorMessage = null) }
        launchCall(showLoading = true, onError = { e -> update { it.copy(errorMessage = e.message) } }) {
            val body = JSONObject().put("username", username.trim()).put("password", password)
                .put("companyId", current.selectedCompanyId).put("mode", mode)
            onSession(api.post("/api/auth/login", body))
        }
    }

    /** Signs in as a demo role; the role switcher uses it to change user within the company. */
    fun quickLogin(role: String, companyId: String) {
        update { it.copy(errorMessage = null) }
        launchCall(showLoading = true, onError = { e -> update { it.copy(errorMessage = e.message, toastMessage = e.message) } }) {
            onSession(api.post("/api/auth/demo-login", JSONObject().put("role", role).put("companyId", companyId)))
        }
    }

    private fun onSession(j: JSONObject) {
        val user = parseUserProfile(j.getJSONObject("user"))
        update { s ->
            s.copy(
                isAuthenticated = true,
                errorMessage = null,
                userProfile = user,
                selectedCompanyId = user.companyId,
                companyBranding = j.optJSONObject("branding")?.let(::parseBranding) ?: s.companyBranding,
                availableCompanies = j.optJSONArray("companies")?.let { a -> objects(a).map(::parseCompany) } ?: s.availableCompanies,
                selectedTab = AppNavTab.DASHBOARD,
                showRoleSwitcherSheet = false,
                showCompanySwitcherSheet = false,
                advisorMessages = emptyList(),
            )
        }
        api.deviceToken()?.let { token -> launchCall(onError = {}) { api.registerDeviceToken(token) } }
        loadInitialData()
    }

    /** Ends the session on the server and locally, and returns to the sign-in screen with every company again. */
    fun logout() {
        viewModelScope.launch {
            try { api.post("/api/auth/logout") } catch (_: IOException) { }
            api.clearSession()
        }
        val s = current
        _uiState.value = AppUiState(
            serverUrl = s.serverUrl,
            availableCompanies = s.availableCompanies,
            selectedCompanyId = s.selectedCompanyId,
            demoRoles = s.demoRoles,
            companyBranding = s.companyBranding,
        )
        loadLoginOptions()
    }

    /** Reloads what the shell and the lists shared by several tabs show, then the open tab. */
    fun loadInitialData() {
        loadDashboard()
        loadOrders()
        loadQuick()
        loadTeam()
        refreshTab(current.selectedTab)
    }

    fun selectTab(tab: AppNavTab) {
        update { it.copy(selectedTab = tab) }
        refreshTab(tab)
    }

    /** Tabs whose data no other tab shares load when they are opened. */
    private fun refreshTab(tab: AppNavTab) {
        when (tab) {
            AppNavTab.QUICK -> loadQuick()
            AppNavTab.DEALS -> loadDeals()
            AppNavTab.CHART_OF_ACCOUNTS -> loadChartTree(current.chartSearch)
            AppNavTab.PLANT_SETUP -> loadPlantSetup()
            AppNavTab.PRODUCTION_ORDERS -> loadProductionOrders()
            AppNavTab.PRODUCTION_STANDARDS -> loadProductionStandards()
            AppNavTab.QUALITY -> loadQualityData()
            AppNavTab.SCRAP_SCALE -> { loadScrapPurchases(); loadWeighbridgeYard() }
            AppNavTab.CONTROL_ROOM -> loadControlRoom()
            AppNavTab.TANKS_PACKS -> loadTanksAndPacks()
            AppNavTab.MAINTENANCE -> loadMaintenanceData()
            AppNavTab.HSE -> loadHseEvents()
            else -> Unit
        }
    }

    fun clearToast() = update { it.copy(toastMessage = null) }

    fun setNotificationsSheetVisible(visible: Boolean) = update { it.copy(showNotificationsSheet = visible) }
    fun setDocumentaryCycleVisible(visible: Boolean) = update { it.copy(showDocumentaryCycleSheet = visible) }
    fun setCompanyInfoVisible(visible: Boolean) = update { it.copy(showCompanyInfoSheet = visible) }
    fun setCompanySwitcherVisible(visible: Boolean) = update { it.copy(showCompanySwitcherSheet = visible) }
    fun setRoleSwitcherVisible(visible: Boolean) = update { it.copy(showRoleSwitcherSheet = visible) }

    /** Asks the server for the newest version; the dialog shows only when it is newer than this build. */
    fun checkForAppUpdates() = launchCall {
        val info = parseUpdateInfo(api.get("/api/app/version", mapOf("versionCode" to BuildConfig.VERSION_CODE.toString())))
        if (info.latestVersionCode > BuildConfig.VERSION_CODE) {
            update { it.copy(updateInfo = info.copy(isUpdateAvailable = true)) }
        } else {
            update { it.copy(toastMessage = "أنت تستخدم أحدث إصدار (${BuildConfig.VERSION_NAME})") }
        }
    }

    fun dismissUpdateDialog() = update { it.copy(updateInfo = null) }

    /** Prints a page of the server with this session's cookies. */
    fun printDocumentPath(context: Context, path: String, name: String) =
        printAuthenticatedDocument(context, api.baseUrl, path, name, api.sessionCookies())
}

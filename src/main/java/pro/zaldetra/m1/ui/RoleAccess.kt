package pro.zaldetra.m1.ui

import java.util.Locale

/** A dashboard shortcut: the tab it opens, with its Arabic title and hint. */
data class RoleQuickAction(val tab: AppNavTab, val titleArabic: String, val hintArabic: String)

/**
 * Which tabs each role may open. Role codes are compared upper-cased with Locale.ROOT; a null or
 * unknown role opens only the tabs every user has.
 */
object RoleAccess {
    private val FINANCE = setOf("OWNER", "COMPANY_PARTNER", "FINANCE_MANAGER", "ACCOUNTANT")
    private val PURCHASING = setOf("PURCHASING_MANAGER")
    private val SALES = setOf("SALES_MANAGER")
    private val STORE = setOf("STORE_KEEPER")

    private val COMMON = setOf(AppNavTab.DASHBOARD, AppNavTab.QUICK, AppNavTab.COLLAB, AppNavTab.HELP)
    private val TRADE = setOf(AppNavTab.SALES, AppNavTab.PURCHASING, AppNavTab.INVENTORY)
    private val PLANT = setOf(
        AppNavTab.PLANT_SETUP, AppNavTab.PRODUCTION_ORDERS, AppNavTab.PRODUCTION_STANDARDS, AppNavTab.QUALITY,
        AppNavTab.SCRAP_SCALE, AppNavTab.MAINTENANCE, AppNavTab.HSE, AppNavTab.CONTROL_ROOM, AppNavTab.TANKS_PACKS,
    )

    private val tabsByRole: Map<String, Set<AppNavTab>> = mapOf(
        "OWNER" to AppNavTab.entries.toSet(),
        "COMPANY_PARTNER" to setOf(AppNavTab.DEALS, AppNavTab.CHART_OF_ACCOUNTS, AppNavTab.ADVISOR, AppNavTab.FINANCE),
        "FINANCE_MANAGER" to TRADE + setOf(AppNavTab.DEALS, AppNavTab.CHART_OF_ACCOUNTS, AppNavTab.ADVISOR, AppNavTab.FINANCE),
        "ACCOUNTANT" to setOf(AppNavTab.CHART_OF_ACCOUNTS, AppNavTab.ADVISOR, AppNavTab.FINANCE, AppNavTab.PURCHASING),
        "PURCHASING_MANAGER" to setOf(AppNavTab.PURCHASING, AppNavTab.INVENTORY, AppNavTab.ADVISOR),
        "SALES_MANAGER" to setOf(AppNavTab.SALES, AppNavTab.INVENTORY, AppNavTab.ADVISOR),
        "STORE_KEEPER" to setOf(AppNavTab.INVENTORY, AppNavTab.PURCHASING),
        "PLANT_MANAGER" to PLANT + AppNavTab.ADVISOR,
        "PRODUCTION_OPERATOR" to setOf(AppNavTab.PRODUCTION_ORDERS, AppNavTab.CONTROL_ROOM, AppNavTab.TANKS_PACKS, AppNavTab.QUALITY),
        "SCALE_CLERK" to setOf(AppNavTab.SCRAP_SCALE, AppNavTab.TANKS_PACKS),
        "MAINTENANCE_TECH" to setOf(AppNavTab.MAINTENANCE, AppNavTab.CONTROL_ROOM, AppNavTab.HSE),
    )

    private fun key(role: String?): String = role?.trim()?.uppercase(Locale.ROOT).orEmpty()

    fun canOpen(tab: AppNavTab, role: String?): Boolean {
        if (tab == AppNavTab.DASHBOARD) return true
        val tabs = tabsByRole[key(role)] ?: return false
        return tab in COMMON || tab in tabs
    }

    fun isFinance(role: String?): Boolean = key(role) in FINANCE
    fun isPurchasing(role: String?): Boolean = key(role) in PURCHASING
    fun isSales(role: String?): Boolean = key(role) in SALES
    fun isStore(role: String?): Boolean = key(role) in STORE

    /** The role's dashboard shortcuts, most used first. */
    fun quickActions(role: String): List<RoleQuickAction> = when (key(role)) {
        "OWNER", "COMPANY_PARTNER", "FINANCE_MANAGER", "ACCOUNTANT" -> listOf(
            RoleQuickAction(AppNavTab.FINANCE, "الخزينة", "السندات والتقارير"),
            RoleQuickAction(AppNavTab.DEALS, "الصفقات", "ربحية كل صفقة"),
            RoleQuickAction(AppNavTab.CHART_OF_ACCOUNTS, "الشجرة", "المصروفات والإيرادات"),
            RoleQuickAction(AppNavTab.ADVISOR, "المستشار", "اسأل عن أرقامك"),
        )
        "PURCHASING_MANAGER" -> listOf(
            RoleQuickAction(AppNavTab.PURCHASING, "المشتريات", "أوامر الشراء"),
            RoleQuickAction(AppNavTab.INVENTORY, "المخازن", "الأرصدة الحرجة"),
        )
        "SALES_MANAGER" -> listOf(
            RoleQuickAction(AppNavTab.SALES, "المبيعات", "أوامر التوريد"),
            RoleQuickAction(AppNavTab.INVENTORY, "المخازن", "الأرصدة المتاحة"),
        )
        "STORE_KEEPER" -> listOf(
            RoleQuickAction(AppNavTab.INVENTORY, "المخازن", "الأصناف وأذون الصرف"),
            RoleQuickAction(AppNavTab.COLLAB, "التواصل", "استلام وتسليم"),
        )
        "PLANT_MANAGER" -> listOf(
            RoleQuickAction(AppNavTab.PRODUCTION_ORDERS, "الإنتاج", "أوامر التشغيل"),
            RoleQuickAction(AppNavTab.QUALITY, "الجودة", "نتائج المعمل"),
            RoleQuickAction(AppNavTab.CONTROL_ROOM, "التحكم", "المفاعلات والإنذارات"),
            RoleQuickAction(AppNavTab.PLANT_SETUP, "التجهيز", "قائمة الجاهزية"),
        )
        "PRODUCTION_OPERATOR" -> listOf(
            RoleQuickAction(AppNavTab.PRODUCTION_ORDERS, "الإنتاج", "أوامر التشغيل"),
            RoleQuickAction(AppNavTab.CONTROL_ROOM, "التحكم", "قراءات المفاعل"),
        )
        "SCALE_CLERK" -> listOf(
            RoleQuickAction(AppNavTab.SCRAP_SCALE, "الميزان", "تذاكر الخردة"),
            RoleQuickAction(AppNavTab.TANKS_PACKS, "التانكات", "القياس والشكائر"),
        )
        "MAINTENANCE_TECH" -> listOf(
            RoleQuickAction(AppNavTab.MAINTENANCE, "الصيانة", "أوامر العمل"),
            RoleQuickAction(AppNavTab.HSE, "السلامة", "تسجيل حدث"),
        )
        else -> listOf(RoleQuickAction(AppNavTab.COLLAB, "التواصل", "قنوات الفريق"))
    }
}

/*
 * Defines the fixed set of app navigation tabs, each carrying the Arabic title shown for it.
 */
package pro.zaldetra.m1.ui

@Suppress("ktlint:standard:property-naming")
enum class AppNavTab(val titleArabic: String) {
    DASHBOARD("الرئيسية"),
    QUICK("المسار السريع"),
    DEALS("الصفقات والربحية"),
    CHART_OF_ACCOUNTS("شجرة المصروفات والإيرادات"),
    ADVISOR("اسأل المستشار"),
    SALES("المبيعات والتوريد"),
    PURCHASING("المشتريات والموردين"),
    INVENTORY("المخازن والأصناف"),
    FINANCE("المالية والخزينة"),
    COLLAB("التواصل الميداني"),
    HELP("المساعدة والتوثيق"),
    PLANT_SETUP("تجهيز المصنع"),
    PRODUCTION_ORDERS("أوامر الإنتاج"),
    PRODUCTION_STANDARDS("المعايير"),
    QUALITY("معمل الجودة"),
    SCRAP_SCALE("ميزان الخردة"),
    MAINTENANCE("الصيانة التشغيلية"),
    HSE("السلامة والبيئة"),
    CONTROL_ROOM("غرفة التحكم (SCADA)"),
    TANKS_PACKS("التانكات والشكائر"),
}

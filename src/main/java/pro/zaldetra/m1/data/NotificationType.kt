/*
 * Lists the notification kinds, each carrying an Arabic title: approvals, low stock, new sales
 * orders and system alerts.
 */
package pro.zaldetra.m1.data

enum class NotificationType(val titleArabic: String) {
    APPROVAL_PRICE("اعتماد سعر"),
    APPROVAL_DELIVERY("اعتماد صرف بضاعة"),
    APPROVAL_LANDED_COST("اعتماد مصاريف شحن ومناولة"),
    LOW_STOCK("مخزون حرج"),
    NEW_SALES_ORDER("طلب توريد جديد"),
    SYSTEM("تنبيه نظام"),
}

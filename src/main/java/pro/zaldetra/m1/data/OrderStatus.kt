/*
 * Enumerates order stages, each paired with an Arabic display title.
 */
package pro.zaldetra.m1.data

/**
 * Declaration order sets each constant's ordinal, from draft through full payment.
 */
enum class OrderStatus(val titleArabic: String) {
    DRAFT("مسودة"),
    PRICING("قيد التسعير"),
    COMPARISON("مقارنة عروض"),
    APPROVED("معتمد"),
    PROCESSING("قيد التوريد"),
    DELIVERED("تم التسليم"),
    INVOICED("بانتظار السداد"),
    PARTIALLY_PAID("سداد جزئي"),
    PAID("مسدد بالكامل");
}

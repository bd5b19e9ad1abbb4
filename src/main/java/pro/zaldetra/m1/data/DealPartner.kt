package pro.zaldetra.m1.data

/** شريك داخل صفقة مشتركة. */
data class DealPartner(
    val id: String = "",
    val partnerName: String,
    val kind: String = "external",
    val shareBp: Int, // basis points
    val capitalMinor: Long = 0L,       // رأس المال
    val profitShareMinor: Long = 0L,   // حصة الربح
)

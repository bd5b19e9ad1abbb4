package pro.zaldetra.m1.data

/** استلام كمية ضمن الصفقة. */
data class DealReceipt(
    val date: String,
    val siteName: String,
    val qty: Double,
    val unitCostMinor: Long,
)

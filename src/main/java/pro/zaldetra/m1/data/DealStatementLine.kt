package pro.zaldetra.m1.data

/** سطر واحد في كشف حساب الصفقة. */
data class DealStatementLine(
    val date: String,
    val kind: String,
    val description: String,
    val siteName: String,
    val qtyIn: Double = 0.0,
    val qtyOut: Double = 0.0,
    val qtyBalance: Double = 0.0,
    val valueMinor: Long = 0L,
    val valueBalanceMinor: Long = 0L,
    val revenueMinor: Long? = null,
    val noteId: String? = null,
    val noteNumber: String? = null,
    val invoiceIds: List<String> = emptyList(),
    val invoiceNumbers: List<String> = emptyList(),
)

package pro.zaldetra.m1.data

/**
 * A financial voucher with its party, amount, date and account.
 */
data class FinanceVoucher(
    val id: String,
    val code: String,
    val typeArabic: String,
    val partyName: String,
    val amount: Double,
    val date: String,
    val accountName: String,
    val notes: String = ""
)

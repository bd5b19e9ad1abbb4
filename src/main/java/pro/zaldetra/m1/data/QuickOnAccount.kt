/*
 * Immutable value record linking a voucher and its party to a Long remaining amount.
 */
package pro.zaldetra.m1.data

data class QuickOnAccount(
    val id: String,
    val voucherNumber: String,
    val kind: String,
    val partyId: String,
    val partyName: String,
    val remainingMinor: Long
)

/*
 * Immutable value record linking an invoice number and its party to a Long remaining amount.
 */
package pro.zaldetra.m1.data

data class QuickOpenInvoice(
    val id: String,
    val number: String,
    val partyId: String,
    val remainingMinor: Long
)

/*
 * Value record describing one delivery note, where only status has a default value.
 */
package pro.zaldetra.m1.data

data class DeliveryNoteItem(
    val id: String,
    val noteNumber: String,
    val customerName: String,
    val siteName: String,
    val date: String,
    val itemCount: Int,
    val status: String = "تم التسليم"
)

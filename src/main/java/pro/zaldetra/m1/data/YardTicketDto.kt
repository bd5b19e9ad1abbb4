/*
 * Describes one yard ticket with identifying text, an optional driver name, and five integer
 * weights kept as separate fields.
 */
package pro.zaldetra.m1.data

data class YardTicketDto(
    val id: String,
    val ticketNumber: String,
    val direction: String,
    val status: String,
    val truckPlate: String,
    val driverName: String? = null,
    val partyName: String,
    val itemName: String,
    val pass1Kg: Int,
    val grossKg: Int,
    val tareKg: Int,
    val netKg: Int,
    val payableKg: Int
)

/*
 * Holds one scrap purchase ticket as an immutable record: weight fields are Int, money fields
 * Long, and driverName, journalEntryNumber and voidReason default to null.
 */
package pro.zaldetra.m1.data

data class ScrapPurchaseTicket(
  val id: String,
  val ticketNumber: String,
  val createdAt: String,
  val supplier: String,
  val item: String,
  val truckPlate: String,
  val driverName: String? = null,
  val grossKg: Int,
  val tareKg: Int,
  val netKg: Int,
  val impurityBps: Int,
  val deductionKg: Int,
  val payableKg: Int,
  val pricePerTonMinor: Long,
  val amountMinor: Long,
  val payment: String,
  val status: String,
  val journalEntryNumber: String? = null,
  val voidReason: String? = null,
)

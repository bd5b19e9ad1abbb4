/*
 * Immutable sales order record; partyId defaults to empty and directExpenses to an empty list.
 */
package pro.zaldetra.m1.data

data class SalesOrder(
  val id: String,
  val code: String,
  val customerName: String,
  val partyId: String = "",
  val totalAmount: Double,
  val status: OrderStatus,
  val date: String,
  val itemCount: Int,
  val directExpenses: List<DirectExpense> = emptyList(),
)

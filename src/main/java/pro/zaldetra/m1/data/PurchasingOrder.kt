/*
 * Holds a purchasing order's supplier, totals, payment state, status and direct landed costs.
 */
package pro.zaldetra.m1.data

/**
 * remainingAmount defaults to totalAmount and is not recomputed from paidAmount.
 */
data class PurchasingOrder(
    val id: String,
    val code: String,
    val supplierName: String,
    val partyId: String = "",
    val totalAmount: Double,
    val status: OrderStatus,
    val date: String,
    val itemCount: Int,
    val directLandedCosts: List<DirectExpense> = emptyList(),
    val paidAmount: Double = 0.0,
    val remainingAmount: Double = totalAmount
)

/*
 * Immutable value record of an order number, standard id, Int inputKg and status string.
 */
package pro.zaldetra.m1.data

data class QuickOrderOutputDetail(
    val id: String,
    val orderNumber: String,
    val standardId: String,
    val inputKg: Int,
    val status: String
)

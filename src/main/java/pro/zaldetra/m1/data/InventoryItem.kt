/*
 * Stock record for one item with a derived low-stock flag.
 */
package pro.zaldetra.m1.data

data class InventoryItem(
    val id: String,
    val code: String,
    val nameArabic: String,
    val category: String,
    val unit: String,
    val currentStock: Double,
    val minStock: Double,
    val warehouseName: String,
    val unitPriceEgp: Double = 0.0
) {
    /**
     * Reaching the minimum already counts as low: stock 5 against minimum 5 gives true.
     */
    val isLowStock: Boolean get() = currentStock <= minStock
}

package pro.zaldetra.m1.data

/** Stock position of an item at a site. */
data class QuickStock(
    val itemId: String,
    val itemName: String,
    val siteId: String,
    val qty: Double,
)

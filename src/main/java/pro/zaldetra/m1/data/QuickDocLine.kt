/*
 * Immutable value for one document line: an item reference, its name and a quantity.
 */
package pro.zaldetra.m1.data

/**
 * qty is a Double, so fractional quantities fit; nothing here checks its sign.
 */
data class QuickDocLine(
    val id: String,
    val itemId: String,
    val itemName: String,
    val qty: Double,
)

/*
 * Immutable pair of an item id and its name; two instances are equal only when both fields match.
 */
package pro.zaldetra.m1.data

data class QuickItem(
    val itemId: String,
    val itemName: String,
)

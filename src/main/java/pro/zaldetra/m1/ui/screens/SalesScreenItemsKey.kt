/*
 * Turns a per-item key function into a per-index one; the index must lie within items.
 */
package pro.zaldetra.m1.ui.screens

internal class SalesScreenItemsKey(
    private val itemsKey: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return itemsKey(items[index])
    }
}

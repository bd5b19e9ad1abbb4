/*
 * Turns a per-item key function into a lookup by list index.
 */
package pro.zaldetra.m1.ui.screens

class ListItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

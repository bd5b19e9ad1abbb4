/*
 * Turns a lazy-list index into the key the given function picks for the needed item at that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickNeededItem

class NeededItemsKey(
    private val key: (QuickNeededItem) -> Any,
    private val items: List<QuickNeededItem>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}

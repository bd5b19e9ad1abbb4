/*
 * Maps a lazy-list index to the content type the given function picks for the needed item at that
 * index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickNeededItem

class NeededItemsContentType(
    private val contentType: (QuickNeededItem) -> Any?,
    private val items: List<QuickNeededItem>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

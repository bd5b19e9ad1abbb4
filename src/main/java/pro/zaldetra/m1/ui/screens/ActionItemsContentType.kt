/*
 * Maps a lazy-list index to the content type the given function picks for the action at that
 * index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickActionDef

class ActionItemsContentType(
    private val contentType: (QuickActionDef) -> Any?,
    private val items: List<QuickActionDef>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

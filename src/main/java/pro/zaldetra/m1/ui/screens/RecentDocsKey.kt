/*
 * Turns a lazy-list index into the key the given function picks for the recent document at that
 * index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickRecentDoc

class RecentDocsKey(
    private val key: (QuickRecentDoc) -> Any,
    private val items: List<QuickRecentDoc>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}

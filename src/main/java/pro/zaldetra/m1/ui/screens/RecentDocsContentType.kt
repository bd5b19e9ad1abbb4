/*
 * Maps a lazy-list index to the content type the given function picks for the recent document at
 * that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickRecentDoc

class RecentDocsContentType(
    private val contentType: (QuickRecentDoc) -> Any?,
    private val items: List<QuickRecentDoc>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

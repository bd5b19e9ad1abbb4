/*
 * Maps a lazy-list index to the content type of the standard output at that position.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickStandardOutput

class StandardOutputsContentType(
    private val contentType: (QuickStandardOutput) -> Any?,
    private val items: List<QuickStandardOutput>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

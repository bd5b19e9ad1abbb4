package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickStandardOutput

/** Maps a lazy-list index to the key of the standard output at that position. */
class StandardOutputsKey(
    private val key: (QuickStandardOutput) -> Any,
    private val items: List<QuickStandardOutput>,
) : (Int) -> Any {
    /**
     * index must be below items.size, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

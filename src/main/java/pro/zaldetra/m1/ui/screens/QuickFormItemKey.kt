package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickStandardOutput

/** Maps a lazy-list index to the key of the standard output at that position. */
class QuickFormItemKey(
    private val key: (QuickStandardOutput) -> Any,
    private val items: List<QuickStandardOutput>,
) : (Int) -> Any {
    /**
     * idx must be below items.size, or the lookup throws.
     */
    override fun invoke(idx: Int): Any = key(items[idx])
}

package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.DemoRole

// Maps a list index to the key of the role at that position.
internal class RoleSwitcherItemKey(
    private val key: (DemoRole) -> Any,
    private val items: List<DemoRole>
) : (Int) -> Any {
    /**
     * Keys must be unique within the list, and index must fall within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Turns a lazy-list index into the key the given function picks for the action at that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickActionDef

class ActionItemsKey(
    private val key: (QuickActionDef) -> Any,
    private val items: List<QuickActionDef>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}

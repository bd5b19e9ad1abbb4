/*
 * Turns a per-item key function into a key lookup by index over the given items.
 */
package pro.zaldetra.m1.ui.screens

internal class CompletionItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

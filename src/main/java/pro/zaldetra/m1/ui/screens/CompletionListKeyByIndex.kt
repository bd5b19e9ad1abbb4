/*
 * Maps an index to its item and returns that item's key.
 */
package pro.zaldetra.m1.ui.screens

private class CompletionListKeyByIndex(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

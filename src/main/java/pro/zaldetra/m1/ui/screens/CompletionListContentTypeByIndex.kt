/*
 * Maps an index to its item and returns that item's content type.
 */
package pro.zaldetra.m1.ui.screens

internal class CompletionListContentTypeByIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Turns a per-item content-type function into a per-index one by looking up items[index].
 */
package pro.zaldetra.m1.ui.screens

internal class SalesScreenItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

/*
 * Maps an index to contentType of items[index]; bad indexes throw.
 */
package pro.zaldetra.m1.ui.screens

class ItemContentTypeFromList(private val contentType: (Any?) -> Any?, private val items: List<Any?>)
        : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

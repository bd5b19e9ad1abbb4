package pro.zaldetra.m1.ui.components

import pro.zaldetra.m1.data.SearchDocItem

/**
 * Key function for docItems.
 * Key is the result of [key] applied to the item at the given index.
 */
class DocKeyOf(
    private val key: (Any?) -> Any,
    private val items: List<SearchDocItem>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // An index outside the list throws IndexOutOfBoundsException; the returned key is never
        // null.
        return key(items[index])
    }
}

package pro.zaldetra.m1.ui.components

import pro.zaldetra.m1.data.SearchDocItem

/**
 * Content type function for docItems.
 * ContentType is the result of [contentType] applied to the item at the given index.
 */
class DocContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<SearchDocItem>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws; a null from contentType is passed through unchanged.
        return contentType(items[index])
    }
}

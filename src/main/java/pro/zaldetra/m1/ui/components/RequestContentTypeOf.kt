package pro.zaldetra.m1.ui.components

/**
 * Content type function for requestItems.
 * ContentType is the result of [contentType] applied to the item at the given index.
 */
class RequestContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items throws; a null from contentType is passed through unchanged.
        return contentType(items[index])
    }
}

package pro.zaldetra.m1.ui.components

/**
 * Key function for requestItems.
 * Key is the result of [key] applied to the item at the given index.
 */
class RequestKeyOf(
    private val key: (Any?) -> Any,
    private val items: List<Pair<String, String>>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // An index outside the list throws IndexOutOfBoundsException; the returned key is never
        // null.
        return key(items[index])
    }
}

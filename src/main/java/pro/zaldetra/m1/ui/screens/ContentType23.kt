package pro.zaldetra.m1.ui.screens

internal class ContentType23(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item at this index and returns its content type; the index must be within
     * items.
     */
    public override fun invoke(__index: Int): Any? = contentType(items[__index])
}

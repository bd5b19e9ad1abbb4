package pro.zaldetra.m1.ui.components

/**
 * Default content type for requestItems: always null.
 */
object RequestNoContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all requestItems share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

package pro.zaldetra.m1.ui.components

/**
 * Default content type for docItems: always null.
 */
object DocNoContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all docItems share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

package pro.zaldetra.m1.ui.screens

/** Default content type for the action items: no type for any item. */
object ActionItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all items under one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

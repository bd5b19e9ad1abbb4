package pro.zaldetra.m1.ui.screens

/** Default content type for the needed items: no type for any item. */
object NeededItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all items under one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

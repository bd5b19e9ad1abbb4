package pro.zaldetra.m1.ui.screens

// Default content type for lazy list items: none.
object ScrapWeighbridgeItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * A null type for every item lets any item's slot be reused for any other item.
     */
    override fun invoke(item: Any?): Nothing? = null
}

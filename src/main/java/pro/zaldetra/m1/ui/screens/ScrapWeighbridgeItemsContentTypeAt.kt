package pro.zaldetra.m1.ui.screens

// Maps an item index to the content type of the item at that index.
class ScrapWeighbridgeItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

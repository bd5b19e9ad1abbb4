package pro.zaldetra.m1.ui.screens

/**
 * Gives every item the same null content type, whatever the item.
 */
object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

/*
 * Gives null as the content type for any item it is passed.
 */
package pro.zaldetra.m1.ui.screens

internal object TeamCollabItemsNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

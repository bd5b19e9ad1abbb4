/*
 * A content-type function that returns null for every item.
 */
package pro.zaldetra.m1.ui.screens

internal object SalesScreenItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

/*
 * A content-type function that returns null for every item it is given.
 */
package pro.zaldetra.m1.ui.screens

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

/*
 * A content-type function that returns null for every item, whatever it is.
 */
package pro.zaldetra.m1.ui.screens

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

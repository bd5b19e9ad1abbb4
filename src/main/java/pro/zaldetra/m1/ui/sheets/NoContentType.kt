/*
 * Returns null as the content type for every item given.
 */
package pro.zaldetra.m1.ui.sheets

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

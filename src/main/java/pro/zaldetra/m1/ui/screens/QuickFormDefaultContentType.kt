/*
 * Gives every item a null content type, whatever it is passed.
 */
package pro.zaldetra.m1.ui.screens

object QuickFormDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

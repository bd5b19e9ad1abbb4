/*
 * Gives every item a null key, whatever it is passed.
 */
package pro.zaldetra.m1.ui.screens

object QuickFormDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * Key function that ignores its item and always returns null.
 */
package pro.zaldetra.m1.ui.screens

object ItemKeyNull : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

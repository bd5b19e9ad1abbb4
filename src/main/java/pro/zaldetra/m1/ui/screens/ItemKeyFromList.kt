/*
 * Maps an index to key(items[index]); out-of-range indexes throw.
 */
package pro.zaldetra.m1.ui.screens

class ItemKeyFromList(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

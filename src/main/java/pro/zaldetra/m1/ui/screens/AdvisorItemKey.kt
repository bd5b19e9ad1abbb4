/*
 * Turns a per-item key function into one that takes a list index.
 */
package pro.zaldetra.m1.ui.screens

class AdvisorItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

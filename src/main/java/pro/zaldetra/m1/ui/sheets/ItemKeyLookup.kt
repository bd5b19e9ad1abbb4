/*
 * Maps a list position to the key computed for its item.
 */
package pro.zaldetra.m1.ui.sheets

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

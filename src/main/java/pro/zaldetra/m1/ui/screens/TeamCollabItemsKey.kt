/*
 * Maps a list position to its item's key, so the position must be a valid index.
 */
package pro.zaldetra.m1.ui.screens

internal class TeamCollabItemsKey(
    private val key: ((item: Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any = key(items[position])
}

/*
 * Maps a list position to its item's content type through the given lambda.
 */
package pro.zaldetra.m1.ui.screens

internal class TeamCollabItemsContentType(
    private val contentType: ((item: Any) -> Any?),
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? = contentType(items[position])
}

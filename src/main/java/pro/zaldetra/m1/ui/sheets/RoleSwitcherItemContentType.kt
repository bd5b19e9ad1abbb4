package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.DemoRole

// Maps a list index to the content type of the role at that position.
internal class RoleSwitcherItemContentType(
    private val contentType: (DemoRole) -> Any?,
    private val items: List<DemoRole>
) : (Int) -> Any? {
    /**
     * Index must fall within items; a null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

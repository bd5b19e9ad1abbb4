package pro.zaldetra.m1.ui.screens

internal class ItemKey22(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Index must be within items, and keys must be distinct, because lazy lists reject duplicate
     * keys.
     */
    public override fun invoke(__index: Int): Any = key(items[__index])
}

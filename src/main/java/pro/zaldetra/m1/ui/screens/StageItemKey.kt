package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocumentaryStage

/**
 * Adapts a per-stage key selector into an index lookup over st.
 */
class StageItemKey(
    private val get: (DocumentaryStage) -> Any,
    private val st: List<DocumentaryStage>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when i falls outside st's bounds.
     */
    override fun invoke(i: Int): Any = get(st[i])
}

package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocumentaryStage

/**
 * Same index lookup as StageItemKey, but it yields the item content type.
 */
class StageItemContentType(
    private val get: (DocumentaryStage) -> Any,
    private val st: List<DocumentaryStage>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = get(st[i])
}

package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocumentaryStage

/**
 * Adapts a per-stage key selector into an index lookup over stages.
 */
class StageItemKey(
    private val key: (DocumentaryStage) -> Any,
    private val stages: List<DocumentaryStage>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index falls outside stages' bounds.
     */
    override fun invoke(index: Int): Any = key(stages[index])
}

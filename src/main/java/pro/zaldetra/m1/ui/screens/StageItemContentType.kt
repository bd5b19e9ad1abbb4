/*
 * Adapts a per-stage content-type selector into a lookup by index into stages, which throws when
 * the index is out of range.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocumentaryStage

class StageItemContentType(
    private val contentType: (DocumentaryStage) -> Any,
    private val stages: List<DocumentaryStage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(stages[index])
}

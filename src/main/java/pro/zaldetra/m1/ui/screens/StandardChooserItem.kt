/*
 * Renders one form row for choosing a production standard from the plant context, and keeps the
 * selected id in caller-owned state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Form item: picks the production standard. */
@Suppress("FunctionName")
internal class StandardChooserItem(
    private val pc: QuickPlantContext,
    private val soStandardId: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The current soStandardId is passed in as the selection, so a preset value shows up
        // already chosen.
        PartyChooser(
            pc.standards, soStandardId.value,
            { soStandardId.value = it },
            "معيار الإنتاج",
        )
    }
}

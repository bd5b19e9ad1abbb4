/*
 * Renders one form row for choosing an open alert from the plant context, and stores the chosen id
 * in a state holder that the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Form item: picks the open alert to act on. */
@Suppress("FunctionName")
internal class OpenAlertChooserItem(
    private val pc: QuickPlantContext,
    private val alertId: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Each pick overwrites alertId, so recomposition shows the new selection at once.
        PartyChooser(
            pc.openAlerts, alertId.value,
            { alertId.value = it },
            "اختر التنبيه المفتوح",
        )
    }
}

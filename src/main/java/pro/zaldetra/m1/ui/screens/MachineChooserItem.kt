/*
 * Shows a chooser over the plant's machines and stores the picked id in a caller-owned state for
 * the meter reading.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Choose the machine for the meter reading. Reuses the PartyChooser pattern. */
internal class MachineChooserItem(
    private val pc: QuickPlantContext,
    private val mtrAssetId: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The selection is written straight into mtrAssetId, and reading mtrAssetId.value here
        // recomposes the item on each change.
        PartyChooser(
            pc.machines,
            mtrAssetId.value,
            { mtrAssetId.value = it },
            "المكينة"
        )
    }
}

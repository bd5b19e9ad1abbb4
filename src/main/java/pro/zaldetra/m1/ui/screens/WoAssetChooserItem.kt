/*
 * Shows a chooser over the plant's machines and keeps the picked asset id for the work order in
 * the caller's woAssetId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Choose the asset (machine) for the work order. */
internal class WoAssetChooserItem(
    private val pc: QuickPlantContext,
    private val woAssetId: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Uses the same machine list as the meter-reading chooser, but the pick goes to woAssetId.
        PartyChooser(
            pc.machines,
            woAssetId.value,
            { woAssetId.value = it },
            "المكينة"
        )
    }
}

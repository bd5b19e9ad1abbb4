/*
 * Lets the user pick a draft standard to approve from pc.draftStandards and stores its id in the
 * caller-owned stdApproveId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

internal class QuickStandardChooser(private val pc: QuickPlantContext, private val stdApproveId: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // The current id is passed back each recomposition, so the chooser reflects whatever the
        // state holds.
        PartyChooser(pc.draftStandards, stdApproveId.value, { stdApproveId.value = it }, "اختر المعيار المسودة للاعتماد")
    }
}

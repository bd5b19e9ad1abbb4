/*
 * Lets the user pick the inspected item from QuickData and stores the chosen id in the caller's
 * qcItemId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty

internal class QuickItemChooser(private val data: QuickData, private val qcItemId: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Items are mapped to QuickParty pairs of itemId and itemName on each recomposition so
        // PartyChooser gets the same shape as other lists.
        PartyChooser(data.items.map { QuickParty(it.itemId, it.itemName) }, qcItemId.value, { qcItemId.value = it }, "الصنف المفحوص")
    }
}

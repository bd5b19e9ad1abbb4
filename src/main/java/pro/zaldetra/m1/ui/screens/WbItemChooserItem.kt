/*
 * Maps the item master to id/name pairs and shows them in a chooser whose pick is kept in the
 * caller's wbItemId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty

/** Choose the raw material / scrap item, listed from the item master. */
internal class WbItemChooserItem(
    private val data: QuickData,
    private val wbItemId: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The mapping is not remembered, so it runs again on every recomposition, including each
        // time wbItemId changes.
        val items = data.items.map { QuickParty(it.itemId, it.itemName) }
        PartyChooser(
            items,
            wbItemId.value,
            { wbItemId.value = it },
            "صنف الخامة / الخردة"
        )
    }
}

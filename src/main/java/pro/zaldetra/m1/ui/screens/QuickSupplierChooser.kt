/*
 * Supplier picker over data.suppliers that keeps the chosen supplier id in the caller's partyId
 * state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

internal class QuickSupplierChooser(private val data: QuickData, private val partyId: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Unlike the other choosers it also passes "supplier" and a second lambda, which writes
        // it.id into partyId, the same state the first lambda sets.
        PartyChooser(data.suppliers, partyId.value, { partyId.value = it }, "ابحث عن المورد", "supplier", { partyId.value = it.id })
    }
}

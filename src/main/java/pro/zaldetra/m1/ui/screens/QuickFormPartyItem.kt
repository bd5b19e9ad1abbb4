/*
 * Shows one chooser whose options, label and category all switch on isCollect: customers when
 * true, suppliers when false, with the chosen id written into partyId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

internal class QuickFormPartyItem(
    private val isCollect: Boolean,
    private val data: QuickData,
    private val partyId: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PartyChooser(
            allOptions = if (isCollect) data.customers else data.suppliers,
            selectedId = partyId.value,
            onChange = { partyId.value = it },
            label = if (isCollect) "اختر العميل" else "اختر المورد",
            quickCategory = if (isCollect) "customer" else "supplier",
            onCreated = { partyId.value = it.id }
        )
    }
}

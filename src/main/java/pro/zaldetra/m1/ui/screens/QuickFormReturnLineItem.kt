/*
 * Turns the lines of the chosen source document into choices and stores the picked item id in
 * caller state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickSourceDoc

@Composable
internal fun LazyItemScope.QuickFormReturnLineItem(
    chosenDoc: QuickSourceDoc,
    returnItemId: MutableState<String>
) {
    // Each line of the chosen document becomes a choice labelled "name (qty)"
    val list = chosenDoc.lines.map { QuickParty(it.itemId, "${it.itemName} (${it.qty})") }
    // If two lines share an itemId, they appear as separate choices with the same id, so the
    // stored value cannot tell them apart. A document with no lines gives an empty list.
    PartyChooser(list, returnItemId.value,
        { returnItemId.value = it },
        "اختر الصنف من الإذن")
}

/*
 * Lets the user pick which line of the chosen source document is being returned, using
 * PartyChooser with one option per document line. The chosen line's itemId is written to
 * returnItemId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickSourceDoc

@Composable
internal fun LazyItemScope.QuickFormReturnItemItem(
    chosenDoc: QuickSourceDoc,
    returnItemId: MutableState<String>,
) {
    PartyChooser(
        label = "الصنف المرتجع",
        allOptions =
            chosenDoc.lines.map {
                // Each line becomes a QuickParty that pairs the line's itemId with a label holding
                // the item name and its issued quantity. For example, itemName Bolt with qty 5
                // shows Bolt, then 5 in parentheses.
                QuickParty(
                    it.itemId,
                    "${it.itemName} (المصروف: ${it.qty})",
                )
            },
        selectedId =
            returnItemId.value,
        onChange = {
            returnItemId.value =
                it
        },
    )
}

/*
 * Shows two filter chips side by side that act as a one-of-two choice over the caller's condition
 * state. The chips write the fixed keys "sellable" and "damaged" into that state, and each chip is
 * drawn as selected only when the state holds its key.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.QuickFormCrConditionItem(
    crCondition: MutableState<String>,
) {
    // Any other value, such as an empty string, leaves both chips unselected.
    Row(
        horizontalArrangement =
            Arrangement.spacedBy(
                8.dp,
            ),
        verticalAlignment =
            Alignment.Top,
    ) {
        // Clicking a chip that is already selected writes the same key again, so a chip can't be
        // cleared. The user can only switch to the other one.
        FilterChip(
            selected =
                crCondition.value ==
                    "sellable",
            onClick = {
                crCondition.value =
                    "sellable"
            },
            label = { Text(
                "صالح للبيع",
            ) },
        )
        FilterChip(
            selected =
                crCondition.value ==
                    "damaged",
            onClick = {
                crCondition.value =
                    "damaged"
            },
            label = { Text(
                "تالف",
            ) },
        )
    }
}

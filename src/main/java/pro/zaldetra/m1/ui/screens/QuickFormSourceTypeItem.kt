/*
 * A two-chip toggle that writes one of two fixed source-type codes into caller state. A chip shows
 * as selected when the state equals its code.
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
internal fun LazyItemScope.QuickFormSourceTypeItem(
    scSourceType: MutableState<String>
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is worked out from the string alone, so any other value, including an empty
        // starting value, leaves both chips unselected. Tapping a chip that is already selected
        // writes the same code again and does not clear it.
        FilterChip(selected = (scSourceType.value ==
                    "goods_receipt"), onClick = {
            scSourceType.value =
                "goods_receipt"
        }, label = { Text(text = "إذن استلام") })
        FilterChip(selected = (scSourceType.value ==
                    "delivery_note"), onClick = {
            scSourceType.value =
                "delivery_note"
        }, label = { Text(text = "إذن تسليم") })
    }
}

/*
 * Renders one item row by destructuring items[index] into id, name and stock, then wrapping
 * QuickFormItemContent in a rounded surface whose border reflects the quantity stored for that id.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.theme.Emerald500

@Composable
internal fun QuickFormItem(
    index: Int,
    items: List<Triple<String, String, Double?>>, qty: SnapshotStateMap<String, Int>,
    price: SnapshotStateMap<String, String>, formKey: String,
) = items[index].let { (itemId, itemName, stockOnHand) ->
    val q = qty[itemId] ?: 0
    // The border turns Emerald500 only once q exceeds 0, so an id absent from qty (read as 0)
    // keeps the outlineVariant border.
    Surface(
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(
            1.dp,
            if (q > 0) Emerald500 else MaterialTheme.colorScheme.outlineVariant,
        ),
    ) { QuickFormItemContent(q, price, itemId, itemName, stockOnHand, qty, formKey) }
}

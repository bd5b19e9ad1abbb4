/*
 * Returns the item lambda for a lazy list: each call takes the order at the given index, which
 * must lie within items, and shows it in a full-width elevated card with 14dp rounded corners on
 * the theme's surface color.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.SalesOrder

/**
 * Composable to display a SalesOrder item
 */
internal fun SalesScreenItemsContent(
    items: List<SalesOrder>,
    onAddExpense: (SalesOrder) -> Unit
): @Composable LazyItemScope.(Int) -> Unit =
        { index ->
            val order = items[index]
            ElevatedCard(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.elevatedCardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            ) {
                // The card body gets this index's order, and onAddExpense is passed along
                // unchanged, so the caller receives the tapped card's order.
                SalesOrderCardContent(
                    order = order,
                    onAddExpense = onAddExpense
                )
            }
        }

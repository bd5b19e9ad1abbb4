/*
 * Renders the remaining-stock section for a single DealItem rather than the whole DealDetail. It
 * lists the stock left at each site, or shows a muted Arabic placeholder when remainingBySite is
 * empty.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.egp

@Composable
fun LazyItemScope.DealDetailRemainingItem(item: DealItem) {
    Text("المتبقي في المخازن", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
    Spacer(Modifier.height(4.dp))
    // The placeholder text treats an empty list as fully sold. Any zero-quantity site entries that
    // are in the list still print as bullets.
    if (item.remainingBySite.isEmpty()) {
        Text("لا يوجد مخزون متبقي (مباعة بالكامل).", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    } else {
        item.remainingBySite.forEach { Text("• ${it.siteName}: ${it.qty} وحدة بقيمة ${egp(it.valueMinor)} ج.م", style = MaterialTheme.typography.bodySmall) }
    }
}

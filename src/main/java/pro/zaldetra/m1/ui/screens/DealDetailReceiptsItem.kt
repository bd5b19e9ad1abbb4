/*
 * Renders the goods-receipt section of a deal's detail as a bold title and a 4 dp gap. Below that
 * it shows a muted Arabic placeholder when detail.receipts is empty, or one bullet line per
 * receipt otherwise.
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

import pro.zaldetra.m1.data.DealDetail
import pro.zaldetra.m1.data.egp

@Composable
fun LazyItemScope.DealDetailReceiptsItem(detail: DealDetail) {
    Text("الاستلامات في المخازن (GRN)", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
    Spacer(Modifier.height(4.dp))
    if (detail.receipts.isEmpty()) {
        Text("لا توجد أذون استلام مسجلة بعد.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    } else {
        // Each line reads date, site name, quantity and unit cost, with unitCostMinor formatted by
        // egp. No line total is computed here.
        detail.receipts.forEach { Text("• ${it.date} — ${it.siteName}: ${it.qty} وحدة × ${egp(it.unitCostMinor)} ج.م", style = MaterialTheme.typography.bodySmall) }
    }
}

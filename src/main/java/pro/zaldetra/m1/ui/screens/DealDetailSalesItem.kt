/*
 * Renders the sales-deliveries section of a deal's detail: a bold title, a 4 dp gap, then a muted
 * Arabic placeholder when detail.sales is empty or one bullet per delivery.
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

@Composable
fun LazyItemScope.DealDetailSalesItem(detail: DealDetail) {
    Text("تسليمات المبيعات من هذه الصفقة", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
    Spacer(Modifier.height(4.dp))
    if (detail.sales.isEmpty()) {
        Text("لا توجد مبيعات من هذه الصفقة بعد.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    } else {
        // Unlike the other sections, no amount or egp formatting appears here. Each line carries
        // only the date, note number and quantity.
        detail.sales.forEach { Text("• ${it.date} — إذن ${it.noteNumber}: ${it.qty} وحدة", style = MaterialTheme.typography.bodySmall) }
    }
}

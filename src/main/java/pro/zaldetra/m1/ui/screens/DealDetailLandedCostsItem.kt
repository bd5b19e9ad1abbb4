/*
 * Renders the landed-costs section of a deal's detail: a bold title, a 4 dp gap, then either a
 * muted Arabic placeholder or one bullet per landed cost. Each bullet shows the date, the kind
 * passed through mapKindToArabic, and amountMinor formatted by egp with a currency suffix.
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
fun LazyItemScope.DealDetailLandedCostsItem(detail: DealDetail) {
    Text("تكاليف الوصول المحملة", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
    Spacer(Modifier.height(4.dp))
    if (detail.landedCosts.isEmpty()) {
        Text("لا توجد تكاليف وصول محملة.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    } else {
        detail.landedCosts.forEach {
            // Any status other than exactly "posted", including a differently cased one, appends
            // an Arabic cancelled marker. Posted entries get an empty string instead, which leaves
            // a trailing space.
            Text("• ${it.date} — ${mapKindToArabic(it.kind)}: ${egp(it.amountMinor)} ج.م ${if (it.status != "posted") "(ملغاة)" else ""}", style = MaterialTheme.typography.bodySmall)
        }
    }
}

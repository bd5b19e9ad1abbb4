/*
 * Renders the running-balance statement section of a deal's detail, with a 6 dp gap under the
 * title instead of the 4 dp used by the sibling sections. The rows themselves are drawn by
 * DealStatementCardContent, which receives the whole DealDetail rather than just the statement
 * list. This function only chooses between the placeholder and the card wrapper.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.DealDetail

/** Statement section of the deal detail dialog, shown in a card when the deal has entries. */
@Composable
fun LazyItemScope.DealDetailStatementItem(detail: DealDetail) {
    Text("كشف حركة الصفقة برصيد جارٍ", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
    Spacer(Modifier.height(6.dp))
    if (detail.statement.isEmpty()) {
        Text(
            "لا توجد حركات مسجلة لهذه الصفقة بعد.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // The card spans the full width with 12 dp rounded corners. Its surfaceVariant container
        // at 35% alpha gives only a light tint over the background behind it.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f),
            ),
        ) {
            DealStatementCardContent(detail)
        }
    }
}

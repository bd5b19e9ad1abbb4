/*
 * Draws one notification as a card whose fill and title weight mark it as unread. A header joins
 * the type's title and the timestamp, the description follows, then an optional line with the
 * reference and the amount. The last row has an approve button only for actionable notifications
 * and a dismiss button always. Both buttons only call back; the card keeps no state of its own.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.AppNotification
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.PastelRed
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** One notification, with the approve button when it asks for one. */
@Composable
fun NotificationItemCard(notif: AppNotification, onApprove: () -> Unit, onDismiss: () -> Unit) {
    // Unread cards take the pastel red fill, and read ones the surface variant at half opacity.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (notif.isUnread) PastelRed else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        ),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("${notif.type.titleArabic} • ${notif.timestamp}", style = MaterialTheme.typography.labelSmall, color = VodafoneRed)
            Text(
                notif.title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = if (notif.isUnread) FontWeight.Bold else FontWeight.Normal,
            )
            Text(notif.description, style = MaterialTheme.typography.bodySmall)
            // Nulls drop out: with both present the line reads "code • amount", with one only that
            // one shows, and with neither the line is left out.
            val details = listOfNotNull(notif.referenceCode, notif.amountFormatted)
            if (details.isNotEmpty()) {
                Text(details.joinToString(" • "), style = MaterialTheme.typography.bodySmall, color = CoolGray)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (notif.isActionable) {
                    // With no actionTitle the button falls back to a fixed label.
                    Button(onClick = onApprove) { Text(notif.actionTitle ?: "اعتماد") }
                }
                TextButton(onClick = onDismiss) { Text("تجاهل") }
            }
        }
    }
}

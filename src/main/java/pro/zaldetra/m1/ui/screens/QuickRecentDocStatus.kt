/*
 * Draws a recent document's status label as small bold text with slight padding. The text colour
 * is chosen by matching words in the label itself.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickRecentDoc

internal class QuickRecentDocStatus(
    private val doc: QuickRecentDoc,
) {
    @Composable
    operator fun invoke() {
        // The colour rests only on substring checks. A label that contains either listed word gets
        // the first colour, and any other label gets the second.
        Text(
            text = doc.statusLabel,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color(if (doc.statusLabel.contains("معتمد") || doc.statusLabel.contains("مكتمل")) 0xFF065F46 else 0xFF92400E),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/*
 * Shows, in the heaviest font weight, an Arabic caption with completion.alertDays inserted
 * mid-text, then the number of items in uninvoiced.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

@Composable
internal fun UninvoicedLabel(completion: QuickCompletion) {
    Text(
        "بضاعة طلعت بلا فاتورة (متأخر بعد " + completion.alertDays + " أيام): " + completion.uninvoiced.size,
        fontWeight = FontWeight.Black,
    )
}

/*
 * Shows, in the heaviest font weight, an Arabic caption followed by the number of items in
 * myUnacknowledgedAlerts.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

@Composable
internal fun UnacknowledgedAlertsLabel(completion: QuickCompletion) {
    Text(
        "تنبيهات مسندة إليّ لم تُقرأ: " + completion.myUnacknowledgedAlerts.size,
        fontWeight = FontWeight.Black,
    )
}

/*
 * Shows, in the heaviest font weight, an Arabic caption followed by the number of items in
 * unpaidTickets.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

@Composable
internal fun UnpaidTicketsLabel(completion: QuickCompletion) {
    Text(
        "تذاكر ميزان بدون سداد: " + completion.unpaidTickets.size,
        fontWeight = FontWeight.Black,
    )
}

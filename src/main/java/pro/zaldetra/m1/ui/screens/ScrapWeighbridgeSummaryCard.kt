/*
 * Displays precomputed weighbridge totals inside a rounded card, preceded by a 4 dp spacer, as one
 * lazy list item. This class does no arithmetic on the five values and only forwards them to the
 * content function.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ScrapWeighbridgeSummaryCard(
    private val netKg: Int,
    private val impurityPct: Double,
    private val deductionKg: Int,
    private val payableKg: Int,
    private val amountEgp: Double,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(4.dp))
        // surfaceVariant at half alpha lets the background show through the card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                ),
        ) {
            // Runs inside the Card's column content. The five values are passed in constructor
            // order, so reordering parameters here would silently swap the displayed figures.
            scrapWeighbridgeSummaryContent(netKg, impurityPct, deductionKg, payableKg, amountEgp)
        }
    }
}

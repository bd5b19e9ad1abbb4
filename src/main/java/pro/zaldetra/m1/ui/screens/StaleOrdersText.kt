/*
 * Shows a bold heading with the number of stale production orders in a QuickCompletion, built as a
 * LazyItemScope composable for use as lazy list item content.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

internal class StaleOrdersText(
    private val completion: QuickCompletion,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The staleOrders size is read on each composition, and the heading still appears when it is
     * zero. The scope argument is not used.
     */
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        Text(
            "أوامر إنتاج تجاوزت الوقت المتوقع: ${completion.staleOrders.size}",
            fontWeight = FontWeight.Black
        )
    }
}

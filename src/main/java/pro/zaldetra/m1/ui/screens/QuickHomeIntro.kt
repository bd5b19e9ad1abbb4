/*
 * Draws the home screen's fixed heading and, under it, a subtitle in the muted onSurfaceVariant
 * colour. data.isPlant picks which of two subtitle strings appears.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickData

internal class QuickHomeIntro(
    private val data: QuickData,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text("المسار السريع", fontSize = 22.sp, fontWeight = FontWeight.Black)
        // The subtitle is picked again on each recomposition, so it follows the current
        // data.isPlant value.
        Text(
            if (data.isPlant) "عمليات المصنع حسب وظيفتك في شاشة واحدة."
            else "سجّل اللي حصل، والنظام يعمل المستندات وراه.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

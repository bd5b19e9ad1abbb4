/*
 * Renders one row of a lazy list: the QuickNamed at the given index, shown as its title and detail
 * on a rounded, tinted, full-width background.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickNamed

internal class CompletionListItem(private val items: List<QuickNamed>) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index must lie within items, or the lookup throws IndexOutOfBoundsException.
     */
    @Composable override fun invoke(scope: LazyItemScope, index: Int) { val named = items[index]
            // Title and detail are joined by a middle dot, so title "A" and detail "B" give "A ·
            // B". Padding is applied after the background, so the tint also fills the padded area
            // around the text.
            Text("${named.title} · ${named.detail}",
                modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)).padding(12.dp))
        } }

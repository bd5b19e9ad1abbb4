/*
 * Renders one recent-document tile as a lazy list's item-content function. The index picks the
 * document, and RecentDocTileContent draws it inside a rounded, bordered surface. Unlike the
 * action and needed-item tiles, this surface has no click handling.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickRecentDoc

class RecentDocContent(
    private val items: List<QuickRecentDoc>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or get throws IndexOutOfBoundsException.
        val item = items[index]
        val tileShape = RoundedCornerShape(14.dp)
        val tileBorder = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
        val tileModifier = Modifier.fillMaxWidth()
        Surface(
            modifier = tileModifier,
            shape = tileShape,
            border = tileBorder,
        ) {
            RecentDocTileContent(item)
        }
    }
}

/*
 * Renders one quick-action tile as a lazy list's item-content function of scope and index. The
 * index picks the action, and the action's key picks the visual. A remembered ActionTapHandler,
 * built from the action and both callbacks, is the tile's click action, and ActionTileContent
 * draws the inside.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickActionDef

class ActionItemContent(
    private val items: List<QuickActionDef>,
    private val onPhoto: () -> Unit,
    private val onOpen: (QuickActionDef) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or get throws IndexOutOfBoundsException.
        val item = items[index]
        val visual = actionVisual(item.key)
        val tileShape = RoundedCornerShape(16.dp)
        val tileBorder = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
        val tileModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
        // Keyed on the item and both callbacks, so recompositions with equal inputs reuse one
        // handler instead of passing clickable a new one.
        val tileTap = remember(item, onPhoto, onOpen) {
            ActionTapHandler(item, onPhoto, onOpen)
        }
        Surface(
            modifier = tileModifier.clickable(onClick = tileTap),
            shape = tileShape,
            tonalElevation = 1.dp,
            border = tileBorder,
        ) {
            ActionTileContent(visual, item)
        }
    }
}

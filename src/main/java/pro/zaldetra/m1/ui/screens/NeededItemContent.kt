/*
 * Renders one needed-item tile as a lazy list's item-content function. The index picks the item, a
 * remembered NeededItemTapHandler built from it and onOpen is the click action, and
 * NeededItemTileContent draws the inside.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickNeededItem

class NeededItemContent(
    private val items: List<QuickNeededItem>,
    private val onOpen: (QuickNeededItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or get throws IndexOutOfBoundsException.
        val item = items[index]
        val tileShape = RoundedCornerShape(14.dp)
        // Border and fill are fixed colors, not taken from MaterialTheme, so they stay the same
        // under any color scheme.
        val tileBorder = BorderStroke(
            width = 1.dp,
            color = Color(0xFFFDE68A),
        )
        val tileFill = Color(0xFFFFFDF5)
        val tileModifier = Modifier.fillMaxWidth()
        // Rebuilt only when item or onOpen changes.
        val tileTap = remember(item, onOpen) {
            NeededItemTapHandler(item, onOpen)
        }
        Surface(
            modifier = tileModifier.clickable(onClick = tileTap),
            shape = tileShape,
            color = tileFill,
            border = tileBorder,
        ) {
            NeededItemTileContent(item, onOpen)
        }
    }
}

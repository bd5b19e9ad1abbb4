/*
 * Renders one document row of a lazy list. It is called with the item scope and an index, looks
 * the document up in items, and compares it with the shared selectedDoc state. It then draws a
 * card whose tint and amber border show whether the document is selected.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.ui.theme.Amber500

class DocItemContent(
    private val items: List<SearchDocItem>,
    private val selectedDoc: MutableState<SearchDocItem?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val doc: SearchDocItem = items[index]
        // A match needs both id and type to be equal, so documents that share an id but differ in
        // type are not highlighted together. Reading the state here lets rows redraw when the
        // selection changes.
        val isSelected: Boolean = selectedDoc.value?.id == doc.id && selectedDoc.value?.type == doc.type
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(doc) { SelectDocAction(doc, selectedDoc) }),
            shape = RoundedCornerShape(10.dp),
            color = if (isSelected) Amber500.copy(alpha = 0.2f)
                    else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
            border = if (isSelected) BorderStroke(1.dp, Amber500) else null,
        ) {
            ItemCardContent(doc, isSelected)
        }
    }
}

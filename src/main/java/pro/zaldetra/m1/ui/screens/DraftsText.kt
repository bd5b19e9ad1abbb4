/*
 * Shows a bold heading with the number of drafts in a QuickCompletion, built as a LazyItemScope
 * composable so a lazy list can use it as an item.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

internal class DraftsText(
    private val completion: QuickCompletion,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The drafts size is read on each composition, so an empty list still shows the heading with
     * 0. The scope argument is not used.
     */
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        Text("مسودات بانتظار المراجعة: ${completion.drafts.size}", fontWeight = FontWeight.Black)
    }
}

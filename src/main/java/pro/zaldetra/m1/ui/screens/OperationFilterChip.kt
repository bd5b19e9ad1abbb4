/*
 * Renders one chip of a lazy list from the (key, label) pair at the given index. The chip is
 * highlighted when its key equals the UI state's selected operation filter, and a click reports
 * that key through onSetOperationFilter.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Amber500

internal class OperationFilterChip(
    private val items: List<Pair<String, String>>,
    private val state: AppUiState,
    private val onSetOperationFilter: (String) -> Unit
) : (@Composable (LazyItemScope, Int) -> Unit) {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index past the end throws.
        val (filterKey, filterLabel) = items[index]
        val isSelected = state.selectedOperationFilter == filterKey
        // Keying remember on the callback and the filter key keeps the same click lambda across
        // recompositions until either of them changes.
        val onClick = remember(onSetOperationFilter, filterKey) { { onSetOperationFilter(filterKey) } }
        // A selected chip gets an Amber500 border and label on a 20%-alpha amber fill, while an
        // unselected one gets a transparent border on a 40%-alpha surfaceVariant fill.
        SuggestionChip(label = operationFilterLabel(filterLabel), border = SuggestionChipDefaults.suggestionChipBorder(enabled = true, borderColor = if (isSelected) Amber500 else Color.Transparent), onClick = onClick, colors = SuggestionChipDefaults.suggestionChipColors(containerColor = if (isSelected) Amber500.copy(alpha = 0.2f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f), labelColor = if (isSelected) Amber500 else MaterialTheme.colorScheme.onSurface))
    }
}

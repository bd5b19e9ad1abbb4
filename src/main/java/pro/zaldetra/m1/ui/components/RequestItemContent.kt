/*
 * Renders one request entry of a lazy list as a filter chip. The pair at the index gives an id and
 * a label, and the chip shows as selected when selectedRequest holds that id.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.ui.theme.Amber500

class RequestItemContent(
    private val items: List<Pair<String, String>>,
    private val selectedRequest: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val (reqId: String, label: String) = items[index]
        val isSelected: Boolean = selectedRequest.value == reqId
        // remember(reqId) keeps the click handler across recompositions and rebuilds it only when
        // the id at this index changes.
        FilterChip(
            selected = isSelected,
            onClick = remember(reqId) { SelectRequestAction(reqId, selectedRequest) },
            label = RequestChipLabel(label),
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = Amber500.copy(alpha = 0.25f),
                selectedLabelColor = Amber500,
            ),
        )
    }
}

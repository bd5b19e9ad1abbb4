/*
 * Renders the pending approval at a given lazy list index inside a full-width card with 14 dp
 * rounded corners and a 1 dp outlineVariant border. QuickPendingApprovalContent draws the card
 * body and receives the item and the onRun callback unchanged.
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
import org.json.JSONObject
import pro.zaldetra.m1.data.QuickPendingApprovalItem

/**
 * onRun takes a string and a JSON object, and this class only passes it on.
 */
class QuickPendingApprovalItemContent(
    private val items: List<QuickPendingApprovalItem>,
    private val onRun: (String, JSONObject) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws before anything is drawn.
        val item = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) { QuickPendingApprovalContent(approval = item, onRun = onRun) }
    }
}

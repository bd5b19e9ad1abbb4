/*
 * Shows the documentary cycle's stages in a full-height bottom sheet under a heading, with each
 * row drawn by one StageCardItem built from the stages. Choosing a stage selects its tab and then
 * closes the sheet.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.screens.StageCardItem
import pro.zaldetra.m1.ui.screens.StageItemContentType
import pro.zaldetra.m1.ui.screens.StageItemKey

/** The documentary cycle's stages in order; a stage opens its tab and closes the sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DocumentaryCycleSheet(
    stages: List<DocumentaryStage>,
    onSelectTab: (AppNavTab) -> Unit,
    onClose: () -> Unit,
) {
    // This is rebuilt only when the stages or either callback changes, so rows do not get new item
    // content on every recomposition.
    val stageCard = remember(stages, onSelectTab, onClose) {
        StageCardItem(stages) { tab ->
            onSelectTab(tab)
            // This runs after onSelectTab, so the tab is already set when the sheet goes away.
            onClose()
        }
    }
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item { Text("الدورة المستندية", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold) }
            // Rows are keyed by stageNumber, which must be unique in the list, because Compose's
            // lazy lists reject duplicate keys.
            items(
                count = stages.size,
                key = StageItemKey({ it.stageNumber }, stages),
                contentType = StageItemContentType({ "stage" }, stages),
            ) { index ->
                stageCard(this, index)
            }
        }
    }
}

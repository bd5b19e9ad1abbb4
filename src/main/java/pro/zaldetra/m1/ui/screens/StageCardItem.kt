/*
 * Draws one lazy-list row for a documentary stage. It looks the stage up by index, maps its
 * stageNumber to an AppNavTab, and shows it in a full-width rounded card. Clicking the card calls
 * onSelectStageTab with that tab, and StageCardContent also receives both the callback and the
 * tab.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.ui.AppNavTab

class StageCardItem(
    private val stages: List<DocumentaryStage>,
    private val onSelectStageTab: (AppNavTab) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within stages, or this throws.
        val stage = stages[index]
        // Each stage of the documentary cycle opens the tab that handles it
        val targetTab = when (stage.stageNumber) {
            // For example, stageNumber 7 or 10 goes to INVENTORY and 12 or 13 to FINANCE, while
            // any number outside 1..13 falls back to DASHBOARD.
            1 -> AppNavTab.SALES
            2 -> AppNavTab.PURCHASING
            3 -> AppNavTab.PURCHASING
            4 -> AppNavTab.SALES
            5 -> AppNavTab.SALES
            6 -> AppNavTab.PURCHASING
            7 -> AppNavTab.INVENTORY
            8 -> AppNavTab.PURCHASING
            9 -> AppNavTab.PURCHASING
            10 -> AppNavTab.INVENTORY
            11 -> AppNavTab.SALES
            12 -> AppNavTab.FINANCE
            13 -> AppNavTab.FINANCE
            else -> AppNavTab.DASHBOARD
        }
        Card(
            modifier = Modifier.fillMaxWidth().clickable(
                onClick = remember(onSelectStageTab, targetTab) {
                    StageTabClick(onSelectStageTab, targetTab)
                }
            ),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            content = {
                StageCardContent(stage, onSelectStageTab, targetTab)
            }
        )
    }
}

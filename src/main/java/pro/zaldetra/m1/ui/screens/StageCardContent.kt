/*
 * Shows one stage of a documentary cycle as a card whose button opens a given navigation tab.
 * StageTabClick holds the callback and the target tab, so the button's click handler is an object
 * rather than a lambda.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.RoyalBlue600

/** Opens the tab that handles a documentary stage. */
internal class StageTabClick(
    private val onSelectStageTab: (AppNavTab) -> Unit,
    private val targetTab: AppNavTab,
) : () -> Unit {
    /**
     * Always passes the tab fixed at construction, whatever stage the card shows.
     */
    override fun invoke() {
        onSelectStageTab(targetTab)
    }
}

/** One stage of the documentary cycle, with a link to the tab that handles it. */
@Composable
internal fun StageCardContent(stage: DocumentaryStage, onSelectStageTab: (AppNavTab) -> Unit, targetTab: AppNavTab) {
    // The lines go top to bottom: number and title, subtitle, status badge, document reference,
    // and then role, party and amount.
    Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("${stage.stageNumber}. ${stage.titleAr}", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Text(stage.subtitleAr, style = MaterialTheme.typography.bodySmall, color = CoolGray)
        Text(stage.statusBadge, style = MaterialTheme.typography.labelSmall, color = Emerald600)
        Text("${stage.docNameAr} • ${stage.docRef} (${stage.codePattern})", style = MaterialTheme.typography.bodySmall)
        Text("${stage.roleTitleAr} • ${stage.partyNameAr} • ${stage.amountFormatted}", style = MaterialTheme.typography.bodySmall)
        // The accounting line appears only when the stage has an accounting impact.
        if (stage.hasAccountingImpact) {
            Text("الأثر المحاسبي: ${stage.accountingDescAr}", style = MaterialTheme.typography.bodySmall, color = RoyalBlue600)
        }
        // The button label names the target tab, which need not be the stage's own title.
        TextButton(onClick = StageTabClick(onSelectStageTab, targetTab)) { Text("فتح ${targetTab.titleArabic}") }
    }
}

/*
 * Builds the dashboard's quick-action row. It takes the role's actions from RoleAccess and keeps
 * only those whose tab the same role may open. Each kept action is drawn as a tinted, clickable
 * card in a single row under a heading. Tapping a card passes that action's tab to the caller's
 * navigation callback.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.RoleAccess
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.CardHairline
import pro.zaldetra.m1.ui.theme.CharcoalInk
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.PastelAmber
import pro.zaldetra.m1.ui.theme.PastelIndigo
import pro.zaldetra.m1.ui.theme.PastelMint
import pro.zaldetra.m1.ui.theme.PastelRed
import pro.zaldetra.m1.ui.theme.RoyalBlue600
import pro.zaldetra.m1.ui.theme.VodafoneRed

/**
 * roleKey drives both the action lookup and the permission filter. The class never navigates
 * itself; it only invokes onNavigateTab with the tapped action's tab.
 */
class DashboardQuickActions(
    private val roleKey: String,
    private val onNavigateTab: (AppNavTab) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // The canOpen filter drops any action listed for the role whose tab that role cannot open.
        // If every action is dropped, only the heading and three empty spacers remain.
        val items = RoleAccess.quickActions(roleKey).filter { RoleAccess.canOpen(it.tab, roleKey) }
        val pastels = listOf(PastelRed, PastelMint, PastelIndigo, PastelAmber)
        val stronger = listOf(VodafoneRed, Emerald600, RoyalBlue600, Amber600)

        Column(Modifier.fillMaxWidth()) {
            Text(
                "اختصاراتك حسب صلاحياتك:", 
                style = MaterialTheme.typography.titleSmall, 
                fontWeight = FontWeight.Bold, 
                color = CharcoalInk, 
                modifier = Modifier.padding(bottom = 8.dp)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                items.forEachIndexed { index, action ->
                    val color = pastels[index % pastels.size]
                    val strong = stronger[index % stronger.size]

                    Card(
                        modifier = Modifier.weight(1f).clickable { onNavigateTab(action.tab) },
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = color),
                        border = BorderStroke(1.dp, CardHairline)
                    ) {
                        QuickActionContent(accent = strong, action = action)
                    }
                }
                // Fill the empty slots so the row always has at least three equal columns
                repeat((3 - items.size).coerceAtLeast(0)) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

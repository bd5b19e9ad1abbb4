package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.KpiMetric
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.RoleAccess
import pro.zaldetra.m1.ui.RoleQuickAction
import pro.zaldetra.m1.ui.theme.CardHairline
import pro.zaldetra.m1.ui.theme.CharcoalInk
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** The home tab: the role's shortcuts, then the role's figures from the server. */
@Composable
fun DashboardScreen(
    state: AppUiState,
    onSelectTab: (AppNavTab) -> Unit,
    onOpenExpenseSheet: () -> Unit,
    onOpenCompanyInfo: () -> Unit,
    onOpenDocumentaryCycle: () -> Unit,
) {
    val role = state.userProfile?.role
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Row {
                TextButton(onClick = onOpenCompanyInfo) { Text("معلومات الشركة") }
                TextButton(onClick = onOpenDocumentaryCycle) { Text("الدورة المستندية") }
            }
        }
        item { with(DashboardQuickActions(role.orEmpty(), onSelectTab)) { Content() } }
        item { with(DashboardPerformanceTitle(state)) { Content() } }
        items(state.kpis, key = { it.id }) { KpiCard(it) }
        // Direct expenses are booked on sales and purchase orders, so the entry is for the roles
        // that handle them.
        if (RoleAccess.isFinance(role) || RoleAccess.isPurchasing(role) || RoleAccess.isSales(role)) {
            item {
                OutlinedButton(onClick = onOpenExpenseSheet, modifier = Modifier.fillMaxWidth()) {
                    Text("تسجيل مصروف مباشر (شحن / مناولة / بيع)")
                }
            }
        }
    }
}

/** A shortcut tile's face: the action's title in its accent colour and its hint. */
@Composable
internal fun QuickActionContent(accent: Color, action: RoleQuickAction) {
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(action.titleArabic, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = accent)
        Text(action.hintArabic, style = MaterialTheme.typography.bodySmall, color = CharcoalInk)
    }
}

@Composable
private fun KpiCard(kpi: KpiMetric) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, CardHairline),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(kpi.title, style = MaterialTheme.typography.bodyMedium, color = CoolGray)
            Text(
                kpi.valueFormatted,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = if (kpi.isPositive) Emerald600 else VodafoneRed,
            )
            Text(kpi.subtitle, style = MaterialTheme.typography.bodySmall, color = CharcoalInk)
        }
    }
}

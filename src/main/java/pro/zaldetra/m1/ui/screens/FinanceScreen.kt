package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.KindExpense
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.ui.AppUiState

/** The treasury's vouchers, settling a supplier's invoice, and the trade report of the period. */
@Composable
fun FinanceScreen(
    state: AppUiState,
    onSettleInvoice: () -> Unit,
    onOpenReports: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Column {
                Text("الخزينة والسندات", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onSettleInvoice) { Text("سداد فاتورة مورد") }
                    OutlinedButton(onClick = onOpenReports) { Text("التقارير") }
                }
            }
        }
        if (state.financeVouchers.isEmpty()) {
            item { Text("لا توجد سندات بعد.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(state.financeVouchers, key = { it.id }) { v ->
            ElevatedCard(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(Modifier.fillMaxWidth()) {
                        Text("${v.typeArabic} ${v.code}", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), modifier = Modifier.weight(1f))
                        Text(orderMoney(v.amount), style = MaterialTheme.typography.titleSmall)
                    }
                    Text("${v.partyName} • ${v.accountName}", style = MaterialTheme.typography.bodySmall)
                    Text(v.date + if (v.notes.isNotBlank()) " • ${v.notes}" else "", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        state.tradeReport?.let { report ->
            item {
                Column {
                    Text("تقرير التجارة", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                    Text("إجمالي المصروفات: ${egp(report.totalExpensesMinor)} ج.م", style = MaterialTheme.typography.bodyMedium)
                    report.expenses.forEach { Text("• ${it.nameAr} (${it.code}): ${egp(it.amountMinor)} ج.م", style = MaterialTheme.typography.bodySmall) }
                }
            }
            kindSection("تكاليف الوصول حسب النوع", report.landedCostsByKind)
            kindSection("مصروفات البيع حسب النوع", report.sellingCostsByKind)
            if (report.series.isNotEmpty()) {
                item {
                    Column {
                        Text("الحركة الشهرية", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
                        report.series.forEach {
                            Text(
                                "${it.month}: مشتريات ${egp(it.purchasesMinor)} • مبيعات ${egp(it.salesMinor)} • مصروفات ${egp(it.expensesMinor)}",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

private fun LazyListScope.kindSection(title: String, kinds: List<KindExpense>) {
    if (kinds.isEmpty()) return
    item {
        Column {
            Text(title, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            kinds.forEach { Text("• ${it.kind}: ${egp(it.amountMinor)} ج.م", style = MaterialTheme.typography.bodySmall) }
        }
    }
}

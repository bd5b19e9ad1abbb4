/*
 * Shows the treasury's vouchers under a header with two action buttons, then the trade report as a
 * titled section of cards, but only when the state holds one. Each part of the report goes through
 * reportCard, which drops parts that have no lines. Amounts in minor units pass through egp before
 * the currency suffix is added.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.KindExpense
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.ui.AppUiState

/** The treasury's vouchers, settling a supplier's invoice, and the trade report of the period. */
@Composable
fun FinanceScreen(
    state: AppUiState,
    onSettleInvoice: () -> Unit,
    onOpenReports: () -> Unit,
) = ScreenList {
    item {
        OrdersHeader("الخزينة والسندات") {
            Button(onClick = onSettleInvoice) { Text("سداد فاتورة مورد") }
            OutlinedButton(onClick = onOpenReports) { Text("التقارير") }
        }
    }
    // Voucher ids key the items, so each card keeps its place when the list changes. The notes are
    // appended to the date only when they are not blank.
    items(state.financeVouchers, key = { it.id }) { v ->
        RecordCard(
            "${v.typeArabic} ${v.code} • ${orderMoney(v.amount)}",
            "${v.partyName} • ${v.accountName}",
            v.date + if (v.notes.isNotBlank()) " • ${v.notes}" else "",
        )
    }
    state.tradeReport?.let { report ->
        item { ListSectionTitle("تقرير التجارة") }
        reportCard(
            "إجمالي المصروفات: ${egp(report.totalExpensesMinor)} ج.م",
            report.expenses.map { "• ${it.nameAr} (${it.code}): ${egp(it.amountMinor)} ج.م" },
        )
        reportCard("تكاليف الوصول حسب النوع", report.landedCostsByKind.map(::kindLine))
        reportCard("مصروفات البيع حسب النوع", report.sellingCostsByKind.map(::kindLine))
        reportCard(
            "الحركة الشهرية",
            report.series.map { "${it.month}: مشتريات ${egp(it.purchasesMinor)} • مبيعات ${egp(it.salesMinor)} • مصروفات ${egp(it.expensesMinor)}" },
        )
    }
}

/**
 * Gives one bullet line per kind and is shared by the landed-cost and selling-cost cards.
 */
private fun kindLine(k: KindExpense) = "• ${k.kind}: ${egp(k.amountMinor)} ج.م"

/** A part of the report as a card, left out when it has no lines. */
private fun LazyListScope.reportCard(title: String, lines: List<String>) {
    // Spreading the lines as varargs gives each one its own text row under the title.
    if (lines.isNotEmpty()) item { RecordCard(title, *lines.toTypedArray()) }
}

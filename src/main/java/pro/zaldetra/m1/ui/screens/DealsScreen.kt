package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import pro.zaldetra.m1.data.DealDetail
import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.DealPartner
import pro.zaldetra.m1.data.DealsSummary
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** Period presets the server knows; a date range set by hand selects none of them. */
private val dealsPresets = listOf("all" to "الكل", "month" to "آخر 30 يوماً", "quarter" to "آخر 90 يوماً", "year" to "آخر سنة")

/** Arabic names of the codes that deals carry: landed-cost and statement kinds, and deal statuses. */
fun mapKindToArabic(kind: String): String = when (kind) {
    "freight" -> "نقل وشحن"
    "unloading" -> "تحميل وتفريغ"
    "customs" -> "جمارك"
    "insurance" -> "تأمين"
    "receipt" -> "استلام"
    "landed_cost" -> "تكلفة وصول"
    "delivery" -> "تسليم مبيعات"
    "loss" -> "فاقد"
    "open" -> "مفتوحة"
    "closed" -> "مغلقة"
    else -> kind
}

/**
 * Deals of the chosen period with the period's summary. A tap opens the deal's detail, whose
 * sections and partners show in a dialog.
 */
@Composable
fun DealsScreen(
    state: AppUiState,
    onPresetChange: (String) -> Unit,
    onDateRangeChange: (String?, String?) -> Unit,
    onOpenDetail: (String) -> Unit,
    onCloseDetail: () -> Unit,
    onSavePartners: (String, List<DealPartner>) -> Unit,
    onRefresh: () -> Unit,
) {
    var from by remember { mutableStateOf(state.dealsFrom.orEmpty()) }
    var to by remember { mutableStateOf(state.dealsTo.orEmpty()) }
    ScreenList("الصفقات والربحية", onRefresh) {
        item {
            SingleChoiceChips(dealsPresets, state.dealsPreset) {
                from = ""
                to = ""
                onPresetChange(it)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(from, { from = it }, label = { Text("من تاريخ") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(to, { to = it }, label = { Text("إلى تاريخ") }, singleLine = true, modifier = Modifier.weight(1f))
                Button(onClick = { onDateRangeChange(from.trim().ifBlank { null }, to.trim().ifBlank { null }) }) { Text("تطبيق") }
            }
        }
        item { DealsSummaryCard(state.dealsSummary) }
        if (state.deals.isEmpty()) {
            item { Text("لا توجد صفقات في هذه الفترة.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(state.deals, key = { it.id }) { deal -> DealCard(deal, onClick = { onOpenDetail(deal.id) }) }
    }
    state.dealDetail?.let { DealDetailDialog(it, onCloseDetail, onSavePartners) }
}

@Composable
private fun DealsSummaryRow(label: String, minor: Long) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
        Text("${egp(minor)} ج.م", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun DealsSummaryCard(summary: DealsSummary) {
    RecordCard {
        Text("ملخص الفترة — عدد الصفقات: ${summary.dealsCount}", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        DealsSummaryRow("الإيرادات", summary.revenueMinor)
        DealsSummaryRow("تكلفة المبيعات", summary.cogsMinor)
        DealsSummaryRow("مصروفات البيع", summary.sellingCostMinor)
        DealsSummaryRow("صافي الربح", summary.profitMinor)
        DealsSummaryRow("قيمة المتبقي في المخازن", summary.remainingValueMinor)
    }
}

@Composable
private fun DealCard(deal: DealItem, onClick: () -> Unit) {
    RecordCard(modifier = Modifier.clickable(onClick = onClick)) {
        Text(deal.itemName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Text("${deal.poNumber} • ${deal.supplierName} • ${mapKindToArabic(deal.status)}", style = MaterialTheme.typography.bodySmall)
        Text("مطلوب ${deal.orderedQty} • مستلم ${deal.receivedQty} • مباع ${deal.soldQty} • متبقي ${deal.remainingQty}", style = MaterialTheme.typography.bodySmall)
        Text("الإيراد ${egp(deal.revenueMinor)} • التكلفة الكلية ${egp(deal.totalCostMinor)} ج.م", style = MaterialTheme.typography.bodySmall)
        Text(
            "الربح ${egp(deal.profitMinor)} ج.م (هامش ${percentText(deal.marginPct)})",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
            color = if (deal.profitMinor < 0) VodafoneRed else Emerald600,
        )
        if (deal.partners.isNotEmpty()) {
            Text("شركاء: ${deal.partners.size} بحصة ${percentText(deal.partnersShareBp / 100.0)}", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun DealDetailDialog(detail: DealDetail, onClose: () -> Unit, onSavePartners: (String, List<DealPartner>) -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        properties = contentWidthDialogProperties,
        modifier = Modifier.padding(horizontal = 24.dp),
        confirmButton = { TextButton(onClick = onClose) { Text("إغلاق") } },
        title = { Text("${detail.deal.itemName} — ${detail.deal.poNumber}", style = MaterialTheme.typography.titleMedium) },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                item { DealDetailReceiptsItem(detail) }
                item { DealDetailLandedCostsItem(detail) }
                item { DealDetailSalesItem(detail) }
                item { DealDetailStatementItem(detail) }
                item { DealDetailRemainingItem(detail.deal) }
                item { DealPartnersEditor(detail.deal, onSavePartners) }
            }
        },
    )
}

/** The deal's statement lines with quantity and value balances, then its closing. */
@Composable
fun DealStatementCardContent(detail: DealDetail) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        detail.statement.forEach { line ->
            Text("${line.date} — ${mapKindToArabic(line.kind)}: ${line.description}", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
            Text("${line.siteName} • وارد ${line.qtyIn} • منصرف ${line.qtyOut} • الرصيد ${line.qtyBalance}", style = MaterialTheme.typography.bodySmall)
            val refs = listOfNotNull(
                line.revenueMinor?.let { "إيراد ${egp(it)}" },
                line.noteNumber?.let { "إذن $it" },
                line.invoiceNumbers.takeIf { it.isNotEmpty() }?.joinToString("، ", prefix = "فواتير "),
            )
            Text(
                (listOf("القيمة ${egp(line.valueMinor)}", "رصيد القيمة ${egp(line.valueBalanceMinor)}") + refs).joinToString(" • "),
                style = MaterialTheme.typography.bodySmall,
            )
            HorizontalDivider()
        }
        detail.statementClosing?.let { closing ->
            Text("الرصيد الختامي: ${closing.qty} وحدة بقيمة ${egp(closing.valueMinor)} ج.م", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
            Text(
                if (closing.matchesCard) "مطابق لكارت الصنف" else "غير مطابق لكارت الصنف",
                style = MaterialTheme.typography.bodySmall,
                color = if (closing.matchesCard) Emerald600 else VodafoneRed,
            )
        }
    }
}

/** Partners are edited here and sent together; shares are typed in percent and kept in basis points. */
@Composable
private fun DealPartnersEditor(deal: DealItem, onSavePartners: (String, List<DealPartner>) -> Unit) {
    val partners = remember(deal) { deal.partners.toMutableStateList() }
    var name by remember { mutableStateOf("") }
    var share by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("الشركاء في الصفقة", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
        if (partners.isEmpty()) {
            Text("لا يوجد شركاء في هذه الصفقة.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        partners.forEach { p ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                val profit = if (p.profitShareMinor != 0L) " — حصة الربح ${egp(p.profitShareMinor)} ج.م" else ""
                Text("• ${p.partnerName}: ${percentText(p.shareBp / 100.0)}$profit", style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                TextButton(onClick = { partners.remove(p) }) { Text("حذف") }
            }
        }
        OutlinedTextField(name, { name = it }, label = { Text("اسم الشريك") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(
            share,
            { share = it },
            label = { Text("الحصة %") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = {
                val percent = share.trim().toDoubleOrNull()
                if (name.isNotBlank() && percent != null) {
                    partners.add(DealPartner(partnerName = name.trim(), shareBp = (percent * 100).roundToInt()))
                    name = ""
                    share = ""
                }
            }) { Text("إضافة شريك") }
            Button(onClick = { onSavePartners(deal.id, partners.toList()) }) { Text("حفظ الشركاء") }
        }
    }
}

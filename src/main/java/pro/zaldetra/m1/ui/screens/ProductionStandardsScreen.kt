package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.Emerald600

private fun bpsText(bps: Int): String = percentText(bps / 100.0, 2)

private fun treatmentLabel(treatment: String): String = when (treatment) {
    "main" -> "منتج رئيسي"
    "byproduct" -> "منتج ثانوي"
    "waste" -> "مخلفات"
    else -> treatment
}

@Composable
private fun StandardCard(s: ProductionStandardDto) {
    RecordCard {
        Row {
            Text("${s.code} (إصدار ${s.version}) — ${s.name}", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(
                if (s.status == "active") "معتمد" else if (s.status == "draft") "مسودة" else s.status,
                color = if (s.status == "active") Emerald600 else Amber600,
            )
        }
        Text("الخامة: ${s.inputItemId} • سماحية الفاقد: ${bpsText(s.lossToleranceBps)}", style = MaterialTheme.typography.bodySmall)
        Text(if (s.qcRequired) "يتطلب فحص الجودة" else "لا يتطلب فحص الجودة", style = MaterialTheme.typography.bodySmall, color = CoolGray)
        s.approvedAt?.let { Text("اعتمد في: $it", style = MaterialTheme.typography.bodySmall, color = CoolGray) }
        HorizontalDivider()
        s.rawPricePerKgMinor?.let { Text("سعر الخامة: ${egp(it)} ج.م/كجم", style = MaterialTheme.typography.bodySmall) }
        listOf(
            "الكهرباء" to s.electricityPerTonMinor,
            "العمالة" to s.laborPerTonMinor,
            "الصيانة" to s.maintenancePerTonMinor,
            "التعبئة" to s.packingPerTonMinor,
            "مصروفات عامة" to s.overheadPerTonMinor,
        ).forEach { (label, cost) ->
            cost?.let { Text("$label: ${egp(it)} ج.م/طن", style = MaterialTheme.typography.bodySmall) }
        }
        HorizontalDivider()
        Text("المخرجات المتوقعة", fontWeight = FontWeight.SemiBold)
        s.outputs.forEach { out ->
            Text(
                "• ${out.itemId}: ${bpsText(out.expectedYieldBps)} — ${treatmentLabel(out.treatment)}" +
                    (out.nrvPerTonMinor?.let { " • صافي القيمة: ${egp(it)} ج.م/طن" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** The plant's production standards, each with its costs per ton and its expected outputs. */
@Composable
fun ProductionStandardsScreen(state: AppUiState, onRefresh: () -> Unit) {
    val standards = state.productionStandards
    ScreenList("معايير الإنتاج", onRefresh) {
        if (standards.isEmpty()) item { Text("لا توجد معايير إنتاج", color = CoolGray) }
        items(standards.size, key = { standards[it].id }) { index -> StandardCard(standards[index]) }
    }
}

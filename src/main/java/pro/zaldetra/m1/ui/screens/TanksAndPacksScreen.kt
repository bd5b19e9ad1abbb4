package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

private val dipKinds = listOf("shift_open" to "بداية الوردية", "shift_close" to "نهاية الوردية", "spot" to "قياس عارض")

/** Tanks with their dips, and finished packs made from an order with their labels. */
@Composable
fun TanksAndPacksScreen(
    state: AppUiState,
    onRefresh: () -> Unit,
    onSubmitDip: (String, Double, String) -> Unit,
    onSubmitPack: (String, String, String, Int, Int) -> Unit,
    onOpenPrintDoc: (String, String) -> Unit,
) {
    val tanks = state.tanks.map { it.id to it.name }
    val tankId = rememberOptionChoice(tanks)
    val level = remember { mutableStateOf("") }
    val kind = remember { mutableStateOf("spot") }
    val orders = state.yardLookups["orders"].orEmpty()
    val packItems = state.yardLookups["packItems"].orEmpty()
    val orderId = rememberOptionChoice(orders)
    val itemId = rememberOptionChoice(packItems)
    val batchId = remember { mutableStateOf("") }
    val sacks = remember { mutableStateOf("") }
    val kgPerSack = remember { mutableStateOf("") }

    ScreenList("التانكات والشكائر", onRefresh) {
        items(state.tanks.size, key = { "t" + state.tanks[it].id }) { i ->
            val t = state.tanks[i]
            RecordCard(
                "${t.name} (${t.code})",
                t.itemName,
                "المستوى ${decimalText(t.currentLevelCm)} سم • ${decimalText(t.currentLiters)} / ${decimalText(t.capacityLiters)} لتر • ${decimalText(t.currentKg)} كجم",
                "الامتلاء ${percentText(t.fillPct)}",
            )
        }
        item { ListSectionTitle("قياس تانك") }
        item { SingleChoiceChips(tanks, tankId.value, "التانك") { tankId.value = it } }
        item { SingleChoiceChips(dipKinds, kind.value, "نوع القياس") { kind.value = it } }
        item { SingleLineField("مستوى القياس (سم)", level, numeric = true) }
        item {
            Button(
                onClick = { onSubmitDip(tankId.value, level.value.toDouble(), kind.value) },
                enabled = tankId.value.isNotBlank() && level.value.toDoubleOrNull() != null,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل القياس") }
        }

        item { ListSectionTitle("تعبئة شكائر") }
        item { SingleChoiceChips(orders, orderId.value, "أمر الإنتاج") { orderId.value = it } }
        item { SingleChoiceChips(packItems, itemId.value, "الصنف") { itemId.value = it } }
        item { SingleLineField("رقم التشغيلة", batchId) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SingleLineField("عدد الشكائر", sacks, numeric = true, modifier = Modifier.weight(1f))
                SingleLineField("وزن الشكارة (كجم)", kgPerSack, numeric = true, modifier = Modifier.weight(1f))
            }
        }
        item {
            val count = sacks.value.toIntOrNull() ?: 0
            val kg = kgPerSack.value.toIntOrNull() ?: 0
            Button(
                onClick = { onSubmitPack(orderId.value, itemId.value, batchId.value, count, kg) },
                enabled = orderId.value.isNotBlank() && itemId.value.isNotBlank() && count > 0 && kg > 0,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل الشكائر") }
        }
        item { ListSectionTitle("الشكائر (${state.packs.size})") }
        items(state.packs.size, key = { "p" + state.packs[it].id }) { i ->
            val p = state.packs[i]
            RecordCard(
                "شكارة ${p.bagNumber} • ${p.qrCode}",
                listOfNotNull(p.orderNumber, p.itemName, p.bayName).joinToString(" • "),
                "${p.netKg} كجم • ${if (p.status == "quarantine") "حجر جودة" else p.status}",
            ) {
                TextButton(onClick = { onOpenPrintDoc("/app/plant/packs/${p.id}/label", "ملصق شكارة ${p.qrCode}") }) { Text("طباعة الملصق") }
            }
        }
    }
}

/*
 * Lists the plant's production orders as cards whose buttons depend on each order's status, and
 * opens a dialog for each action. The screen holds one nullable state per dialog plus the text
 * that dialog edits. The click classes here set those states, and a dialog is composed whenever
 * its state holds an order. Stage keys map to Arabic labels for both the card and the stage
 * dialog, and weights are shown with thousands separators.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.CoolGray
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.RoyalBlue600

/** The stages of a run in their order, with their Arabic names. */
internal val productionStages = listOf(
    "loading" to "تحميل الخامة",
    "heating" to "التسخين",
    "reaction" to "التفاعل",
    "cooling" to "التبريد",
    "discharge" to "التفريغ",
)

/**
 * Returns the Arabic label for a stage key. An unknown key comes back as it is, and null comes
 * back as an empty string, which callers can test with ifBlank.
 */
internal fun productionStageLabel(stage: String?): String =
    productionStages.firstOrNull { it.first == stage }?.second ?: stage.orEmpty()

/**
 * US grouping puts commas between thousands whatever the device locale, so 12500 gives "12,500
 * كجم".
 */
private fun kgText(kg: Int): String = String.format(Locale.US, "%,d كجم", kg)

/**
 * Opens the start dialog for its order. Each click class is a function object holding its order
 * and states, so it can be passed wherever a () -> Unit is expected.
 */
internal class StartOrderClick(
    private val order: ProductionOrderDto,
    private val startingOrder: MutableState<ProductionOrderDto?>,
    private val inputKgText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Prefills the planned input weight when it is positive, so 800 gives "800", and leaves
        // the field empty for zero or less. The field is filled before the state that shows the
        // dialog is set.
        inputKgText.value = if (order.plannedInputKg > 0) order.plannedInputKg.toString() else ""
        startingOrder.value = order
    }
}

internal class CloseOrderClick(
    private val order: ProductionOrderDto,
    private val closingOrder: MutableState<ProductionOrderDto?>,
    private val outputKgText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Clears any weight left over from an earlier close before the dialog shows.
        outputKgText.value = ""
        closingOrder.value = order
    }
}

/** Opens the stage dialog on the stage after the order's current one (the last stage stays last). */
internal class StageOrderClick(
    private val order: ProductionOrderDto,
    private val stageOrder: MutableState<ProductionOrderDto?>,
    private val targetStage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // indexOfFirst returns -1 for a null or unknown stage, so the target becomes the first
        // stage. "heating" at index 1 gives "reaction". "discharge" at index 4 stays "discharge",
        // because minOf caps the index at 4.
        val at = productionStages.indexOfFirst { it.first == order.currentStage }
        targetStage.value = productionStages[minOf(at + 1, productionStages.lastIndex)].first
        stageOrder.value = order
    }
}

internal class HandoverOrderClick(
    private val order: ProductionOrderDto,
    private val handoverOrder: MutableState<ProductionOrderDto?>,
) : () -> Unit {
    override fun invoke() {
        handoverOrder.value = order
    }
}

/**
 * Gives Arabic labels for the three known statuses and shows any other status raw.
 */
private fun orderStatusLabel(status: String): String = when (status) {
    "planned" -> "مخطط"
    "running" -> "قيد التشغيل"
    "closed" -> "مغلق"
    else -> status
}

/** One order: its weights, stage and outputs, and the actions its status allows. */
@Composable
internal fun ProductionOrderCard(
    order: ProductionOrderDto,
    onStart: () -> Unit,
    onClose: () -> Unit,
    onStage: () -> Unit,
    onHandover: () -> Unit,
    onPrint: () -> Unit,
) {
    RecordCard {
        Row {
            Text("أمر ${order.orderNumber}", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Running is green, closed is gray, and planned or any other status is amber.
            Text(
                orderStatusLabel(order.status),
                color = when (order.status) {
                    "running" -> Emerald600
                    "closed" -> CoolGray
                    else -> Amber600
                },
                fontWeight = FontWeight.SemiBold,
            )
        }
        Text("المعيار: ${order.standardId} • الخامة: ${order.inputItemId}", style = MaterialTheme.typography.bodySmall, color = CoolGray)
        order.reactorAssetId?.let { Text("المفاعل: $it", style = MaterialTheme.typography.bodySmall) }
        Text("المخطط: ${kgText(order.plannedInputKg)} • المدخل: ${kgText(order.inputKg)}")
        // Output, loss and loss percent appear only once the order is closed. lossBps is divided
        // by 100 and printed with two decimals, so 1875 gives "18.75%".
        if (order.status == "closed") {
            Text("المخرج: ${kgText(order.outputKg)} • الفاقد: ${kgText(order.lossKg)} (${percentText(order.lossBps / 100.0, 2)})")
        }
        order.currentStage?.let { Text("المرحلة: ${productionStageLabel(it)}", color = RoyalBlue600) }
        // An output line adds its cost, formatted through egp, only when an allocated cost is
        // present.
        order.outputs.forEach { out ->
            Text(
                "• ${out.itemId}: ${kgText(out.qtyKg)}" + (out.allocatedCostMinor?.let { " • ${egp(it)} ج.م" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        order.totalCostMinor?.let { Text("التكلفة الكلية: ${egp(it)} ج.م", style = MaterialTheme.typography.bodySmall) }
        order.startedAt?.let { Text("بدأ: $it", style = MaterialTheme.typography.bodySmall, color = CoolGray) }
        order.closedAt?.let { Text("أغلق: $it", style = MaterialTheme.typography.bodySmall, color = CoolGray) }
        order.notes?.takeIf { it.isNotBlank() }?.let { Text("ملاحظات: $it", style = MaterialTheme.typography.bodySmall) }
        // Status decides the actions: planned gets start, running gets next stage, handover and
        // finish, and every status gets print. Any other status gets print alone.
        if (order.status == "running") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onStage) { Text("المرحلة التالية") }
                OutlinedButton(onClick = onHandover) { Text("تسليم وردية") }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (order.status == "planned") OutlinedButton(onClick = onStart) { Text("تشغيل الأمر") }
            if (order.status == "running") OutlinedButton(onClick = onClose) { Text("إنهاء الأمر") }
            OutlinedButton(onClick = onPrint) { Text("طباعة") }
        }
    }
}

/** The plant's production orders; each action opens its dialog, and printing opens the order's print page. */
@Composable
fun ProductionOrdersScreen(
    state: AppUiState,
    onStartOrder: (String, Int) -> Unit,
    onCloseOrder: (String, List<Pair<String, Int>>) -> Unit,
    onRefresh: () -> Unit,
    onAdvanceStage: (String, String, Boolean, Double?, Double?) -> Unit,
    onSubmitHandover: (String, String, String, String) -> Unit,
    onOpenPrintDoc: (String, String) -> Unit,
) {
    // Remembered here, above both the list and the dialogs, so a dialog and the row that opened it
    // share the same state across recompositions.
    val startingOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val inputKgText = remember { mutableStateOf("") }
    val closingOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val outputKgText = remember { mutableStateOf("") }
    val stageOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val targetStage = remember { mutableStateOf("") }
    val handoverOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val orders = state.productionOrders
    // ProductionOrderItem receives the orders, the print callback and every dialog state, and it
    // is invoked for each row with the item scope and index.
    val orderItem = ProductionOrderItem(
        orders, onOpenPrintDoc, startingOrder, inputKgText, closingOrder, outputKgText, stageOrder, targetStage, handoverOrder,
    )
    ScreenList("أوامر الإنتاج", onRefresh) {
        // With no orders only this line appears, since items with a size of 0 adds nothing.
        if (orders.isEmpty()) item { Text("لا توجد أوامر إنتاج", color = CoolGray) }
        items(orders.size, key = { orders[it].id }) { index -> orderItem(this, index) }
    }
    // The dialogs are composed after the lazy list and outside it, each one only while its state
    // is non-null.
    startingOrder.value?.let { StartOrderDialog(it, onStartOrder, inputKgText, startingOrder) }
    closingOrder.value?.let { CloseOrderDialog(it, onCloseOrder, outputKgText, closingOrder) }
    stageOrder.value?.let { StageOrderDialog(it, onAdvanceStage, targetStage, stageOrder) }
    handoverOrder.value?.let { HandoverOrderDialog(it, onSubmitHandover, handoverOrder) }
}

package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import pro.zaldetra.m1.data.ProductionOrderDto

// The dialogs that the order cards' actions open; each closes by clearing the state that opened it.

/**
 * The plant dialogs take their width from their content: with the platform's default dialog width,
 * a text field in the dialog never settles its layout under Robolectric on a phone-sized screen.
 */
internal val plantDialogProperties = DialogProperties(usePlatformDefaultWidth = false)

@Composable
private fun NumberField(value: MutableState<String>, label: String) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

@Composable
internal fun StartOrderDialog(
    order: ProductionOrderDto,
    onStartOrder: (String, Int) -> Unit,
    inputKgText: MutableState<String>,
    startingOrder: MutableState<ProductionOrderDto?>,
) {
    AlertDialog(
        onDismissRequest = { startingOrder.value = null },
        title = { Text("تشغيل أمر ${order.orderNumber}") },
        text = { NumberField(inputKgText, "وزن المدخلات (كجم)") },
        confirmButton = { StartOrderButton(onStartOrder, order, inputKgText, startingOrder)() },
        dismissButton = { TextButton(onClick = { startingOrder.value = null }) { Text("إلغاء") } },
        properties = plantDialogProperties,
    )
}

@Composable
internal fun CloseOrderDialog(
    order: ProductionOrderDto,
    onCloseOrder: (String, List<Pair<String, Int>>) -> Unit,
    outputKgText: MutableState<String>,
    closingOrder: MutableState<ProductionOrderDto?>,
) {
    AlertDialog(
        onDismissRequest = { closingOrder.value = null },
        title = { Text("إنهاء أمر ${order.orderNumber}") },
        text = { NumberField(outputKgText, "وزن المخرجات (كجم)") },
        confirmButton = { CloseOrderButton(onCloseOrder, order, outputKgText, closingOrder)() },
        dismissButton = { TextButton(onClick = { closingOrder.value = null }) { Text("إلغاء") } },
        properties = plantDialogProperties,
    )
}

/** Picks the stage to move to, whether the current one was completed, and the reactor's readings. */
@Composable
internal fun StageOrderDialog(
    order: ProductionOrderDto,
    onAdvanceStage: (String, String, Boolean, Double?, Double?) -> Unit,
    targetStage: MutableState<String>,
    stageOrder: MutableState<ProductionOrderDto?>,
) {
    val done = remember(order) { mutableStateOf(true) }
    val tempText = remember(order) { mutableStateOf("") }
    val pressureText = remember(order) { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { stageOrder.value = null },
        title = { Text("مرحلة أمر ${order.orderNumber}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("المرحلة الحالية: ${productionStageLabel(order.currentStage).ifBlank { "لم تبدأ" }}")
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    productionStages.forEach { (key, label) ->
                        FilterChip(
                            selected = targetStage.value == key,
                            onClick = { targetStage.value = key },
                            label = { Text(label) },
                        )
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = done.value, onCheckedChange = { done.value = it })
                    Text("اكتملت المرحلة الحالية")
                }
                NumberField(tempText, "درجة الحرارة (°C)")
                NumberField(pressureText, "الضغط (bar)")
            }
        },
        confirmButton = {
            Button(onClick = {
                onAdvanceStage(order.id, targetStage.value, done.value, tempText.value.toDoubleOrNull(), pressureText.value.toDoubleOrNull())
                stageOrder.value = null
            }) { Text("تسجيل المرحلة") }
        },
        dismissButton = { TextButton(onClick = { stageOrder.value = null }) { Text("إلغاء") } },
        properties = plantDialogProperties,
    )
}

/** Records the shift that hands the running order over, the shift that takes it, and the notes. */
@Composable
internal fun HandoverOrderDialog(
    order: ProductionOrderDto,
    onSubmitHandover: (String, String, String, String) -> Unit,
    handoverOrder: MutableState<ProductionOrderDto?>,
) {
    val fromShift = remember(order) { mutableStateOf("") }
    val toShift = remember(order) { mutableStateOf("") }
    val notes = remember(order) { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { handoverOrder.value = null },
        title = { Text("تسليم وردية - أمر ${order.orderNumber}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = fromShift.value, onValueChange = { fromShift.value = it }, label = { Text("من وردية") }, singleLine = true)
                OutlinedTextField(value = toShift.value, onValueChange = { toShift.value = it }, label = { Text("إلى وردية") }, singleLine = true)
                OutlinedTextField(value = notes.value, onValueChange = { notes.value = it }, label = { Text("ملاحظات التسليم") })
            }
        },
        confirmButton = {
            Button(onClick = {
                onSubmitHandover(order.id, notes.value.trim(), fromShift.value.trim(), toShift.value.trim())
                handoverOrder.value = null
            }) { Text("تسجيل التسليم") }
        },
        dismissButton = { TextButton(onClick = { handoverOrder.value = null }) { Text("إلغاء") } },
        properties = plantDialogProperties,
    )
}

/*
 * Dialogs for acting on one production order: starting it with an input weight, closing it with an
 * output weight, moving it to a stage with reactor readings, and recording a shift handover. Each
 * dialog is shown while a nullable order state holds an order. Confirming or dismissing sets that
 * state back to null. The start and close dialogs keep their typed weight in state owned by the
 * caller, while the stage and handover dialogs keep most of their fields locally, keyed on the
 * order.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import pro.zaldetra.m1.data.ProductionOrderDto

/**
 * The dialogs that hold a text field take their width from their content: with the platform's default dialog width,
 * a text field in the dialog never settles its layout under Robolectric on a phone-sized screen.
 */
internal val contentWidthDialogProperties = DialogProperties(usePlatformDefaultWidth = false)

/** A dialog on [order] that closes by clearing the state that opened it. */
@Composable
private fun OrderDialog(
    title: String,
    order: MutableState<ProductionOrderDto?>,
    confirmButton: @Composable () -> Unit,
    text: @Composable () -> Unit,
) {
    // Tapping outside, pressing back and pressing Cancel all clear the order state. The dialog
    // goes away only because the caller stops composing it once that state is null.
    AlertDialog(
        onDismissRequest = { order.value = null },
        title = { Text(title) },
        text = text,
        confirmButton = confirmButton,
        dismissButton = { TextButton(onClick = { order.value = null }) { Text("إلغاء") } },
        properties = contentWidthDialogProperties,
    )
}

@Composable
internal fun StartOrderDialog(
    order: ProductionOrderDto,
    onStartOrder: (String, Int) -> Unit,
    inputKgText: MutableState<String>,
    startingOrder: MutableState<ProductionOrderDto?>,
) {
    // The confirm slot builds a StartOrderButton from the callback, the order, the weight field
    // and the state, then invokes it inside the slot.
    OrderDialog("تشغيل أمر ${order.orderNumber}", startingOrder, { StartOrderButton(onStartOrder, order, inputKgText, startingOrder)() }) {
        SingleLineField("وزن المدخلات (كجم)", inputKgText, numeric = true)
    }
}

@Composable
internal fun CloseOrderDialog(
    order: ProductionOrderDto,
    onCloseOrder: (String, List<Pair<String, Int>>) -> Unit,
    outputKgText: MutableState<String>,
    closingOrder: MutableState<ProductionOrderDto?>,
) {
    // Same shape as the start dialog, with CloseOrderButton working on the output weight field.
    OrderDialog("إنهاء أمر ${order.orderNumber}", closingOrder, { CloseOrderButton(onCloseOrder, order, outputKgText, closingOrder)() }) {
        SingleLineField("وزن المخرجات (كجم)", outputKgText, numeric = true)
    }
}

/** Picks the stage to move to, whether the current one was completed, and the reactor's readings. */
@Composable
internal fun StageOrderDialog(
    order: ProductionOrderDto,
    onAdvanceStage: (String, String, Boolean, Double?, Double?) -> Unit,
    targetStage: MutableState<String>,
    stageOrder: MutableState<ProductionOrderDto?>,
) {
    // Keyed on the order, so opening the dialog for a different order starts again with "done"
    // checked and empty readings. The same order keeps its values across recompositions.
    val done = remember(order) { mutableStateOf(true) }
    val tempText = remember(order) { mutableStateOf("") }
    val pressureText = remember(order) { mutableStateOf("") }
    // Readings that are empty or don't parse are sent as null: "" or "abc" gives null, "180.5"
    // gives 180.5. The target stage is read from the caller's state, which was set when the dialog
    // opened.
    val confirm = @Composable {
        Button(onClick = {
            onAdvanceStage(order.id, targetStage.value, done.value, tempText.value.toDoubleOrNull(), pressureText.value.toDoubleOrNull())
            stageOrder.value = null
        }) { Text("تسجيل المرحلة") }
    }
    OrderDialog("مرحلة أمر ${order.orderNumber}", stageOrder, confirm) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // An order with no current stage gets an empty label, so it reads as not started. An
            // unknown stage shows its raw key.
            Text("المرحلة الحالية: ${productionStageLabel(order.currentStage).ifBlank { "لم تبدأ" }}")
            SingleChoiceChips(productionStages, targetStage.value) { targetStage.value = it }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = done.value, onCheckedChange = { done.value = it })
                Text("اكتملت المرحلة الحالية")
            }
            SingleLineField("درجة الحرارة (°C)", tempText, numeric = true)
            SingleLineField("الضغط (bar)", pressureText, numeric = true)
        }
    }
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
    val confirm = @Composable {
        // The callback takes the notes before the two shifts. All three are trimmed, so input made
        // only of spaces is sent as empty.
        Button(onClick = {
            onSubmitHandover(order.id, notes.value.trim(), fromShift.value.trim(), toShift.value.trim())
            handoverOrder.value = null
        }) { Text("تسجيل التسليم") }
    }
    OrderDialog("تسليم وردية - أمر ${order.orderNumber}", handoverOrder, confirm) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SingleLineField("من وردية", fromShift)
            SingleLineField("إلى وردية", toShift)
            // The notes field is not single-line, unlike the shift fields, so it can hold several
            // lines.
            OutlinedTextField(value = notes.value, onValueChange = { notes.value = it }, label = { Text("ملاحظات التسليم") })
        }
    }
}

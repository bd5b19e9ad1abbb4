/*
 * Collects one expense against one order and hands its fields to onSubmitExpense, using OrderSheet
 * for the title and the submit and cancel buttons. The order passed in sets the title and which
 * expense types are offered. With neither order given, chips for every listed order show first; a
 * pick only reports through onPickOrder, so the caller must pass the chosen order back in for the
 * title and types to follow. Typed values wait in remembered state until submit reads them all at
 * once.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.screens.SingleChoiceChips
import pro.zaldetra.m1.ui.screens.SingleLineField
import pro.zaldetra.m1.ui.screens.orderMoney

/**
 * Each label is paired with itself, so the value chosen and later sent to onSubmitExpense is the
 * shown text.
 */
private val landedCostTypes = listOf("شحن ونولون", "جمارك ورسوم", "تخليص", "تأمين").map { it to it }
private val sellingExpenseTypes = listOf("نقل للعميل", "عمولة بيع", "تحميل وتفريغ").map { it to it }
private val paymentModes = listOf("نقدي", "تحويل بنكي", "آجل").map { it to it }

/** The two order sheets' frame: a title, the fields, then the submit and cancel buttons. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OrderSheet(title: String, submitLabel: String, onSubmit: () -> Unit, onClose: () -> Unit, fields: @Composable ColumnScope.() -> Unit) =
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            fields()
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Submit does not close the sheet; only cancel and a dismiss call onClose, so
                // closing after a save is up to the caller.
                Button(onClick = onSubmit) { Text(submitLabel) }
                TextButton(onClick = onClose) { Text("إلغاء") }
            }
        }
    }

/**
 * An expense charged to one order: a landed cost on a purchasing order, or a selling expense on a
 * sales order. Opened with no order, it lets the user pick one of [salesOrders] and
 * [purchasingOrders] through [onPickOrder]. The amount goes out as typed (null when it is no
 * number); the server checks it.
 */
@Composable
fun DirectExpenseSheet(
    salesOrder: SalesOrder?,
    purchasingOrder: PurchasingOrder?,
    onSubmitExpense: (expenseType: String, amount: Double?, notes: String, paymentMode: String) -> Unit,
    onClose: () -> Unit,
    salesOrders: List<SalesOrder> = emptyList(),
    purchasingOrders: List<PurchasingOrder> = emptyList(),
    onPickOrder: (SalesOrder?, PurchasingOrder?) -> Unit = { _, _ -> },
) {
    // Remembered with no key, this is fixed at the first composition, so the order chips stay
    // after an order is picked and passed back in.
    val picking = remember { salesOrder == null && purchasingOrder == null }
    // A sales order gets selling expenses; a purchasing order, or no order at all, gets landed
    // costs.
    val types = if (salesOrder != null) sellingExpenseTypes else landedCostTypes
    // Keyed on the list, so switching lists, as when a sales order is picked, resets the choice to
    // the new list's first type rather than keeping one from the other list.
    val expenseType = remember(types) { mutableStateOf(types.first().first) }
    val amount = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val paymentMode = remember { mutableStateOf(paymentModes.first().first) }

    // On submit the amount is trimmed and then parsed: " 1500 " gives 1500.0, while "1,500" or an
    // empty field gives null.
    OrderSheet(
        when {
            // The sales order is checked first, so if both orders are given the title is the sales
            // one, as are the types.
            salesOrder != null -> "مصروف بيع على ${salesOrder.code} • ${salesOrder.customerName} • ${orderMoney(salesOrder.totalAmount)}"
            purchasingOrder != null -> "تكلفة وصول على ${purchasingOrder.code} • ${purchasingOrder.supplierName} • ${orderMoney(purchasingOrder.totalAmount)}"
            else -> "مصروف مباشر"
        },
        "حفظ المصروف",
        { onSubmitExpense(expenseType.value, amount.value.trim().toDoubleOrNull(), notes.value.trim(), paymentMode.value) },
        onClose,
    ) {
        if (picking) {
            // The "s" and "p" prefixes keep a sales order and a purchasing order with the same id
            // apart, so a key matches in only one list and the other argument of onPickOrder is
            // null.
            val orders = salesOrders.map { "s" + it.id to "${it.code} • ${it.customerName}" } +
                purchasingOrders.map { "p" + it.id to "${it.code} • ${it.supplierName}" }
            // The selected key is the sales order's, else the purchasing order's, else empty,
            // which matches no chip.
            SingleChoiceChips(orders, salesOrder?.let { "s" + it.id } ?: purchasingOrder?.let { "p" + it.id }.orEmpty(), "الأمر") { key ->
                onPickOrder(salesOrders.find { "s" + it.id == key }, purchasingOrders.find { "p" + it.id == key })
            }
        }
        SingleChoiceChips(types, expenseType.value, "نوع المصروف") { expenseType.value = it }
        SingleLineField("المبلغ (ج.م)", amount, numeric = true)
        SingleLineField("ملاحظات", notes)
        SingleChoiceChips(paymentModes, paymentMode.value, "طريقة الدفع") { paymentMode.value = it }
    }
}

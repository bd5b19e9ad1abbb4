package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.screens.orderMoney

private val landedCostTypes = listOf("شحن ونولون", "جمارك ورسوم", "تخليص", "تأمين")
private val sellingExpenseTypes = listOf("نقل للعميل", "عمولة بيع", "تحميل وتفريغ")
private val paymentModes = listOf("نقدي", "تحويل بنكي", "آجل")

/**
 * An expense charged to one order: a landed cost on a purchasing order, or a selling expense on a
 * sales order. The amount goes out as typed (null when it is no number); the server checks it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DirectExpenseSheet(
    salesOrder: SalesOrder?,
    purchasingOrder: PurchasingOrder?,
    onSubmitExpense: (expenseType: String, amount: Double?, notes: String, paymentMode: String) -> Unit,
    onClose: () -> Unit,
) {
    val types = if (salesOrder != null) sellingExpenseTypes else landedCostTypes
    var expenseType by remember(types) { mutableStateOf(types.first()) }
    var amount by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var paymentMode by remember { mutableStateOf(paymentModes.first()) }

    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                when {
                    salesOrder != null -> "مصروف بيع على ${salesOrder.code}"
                    purchasingOrder != null -> "تكلفة وصول على ${purchasingOrder.code}"
                    else -> "مصروف مباشر"
                },
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            salesOrder?.let { Text("${it.customerName} • ${orderMoney(it.totalAmount)}", style = MaterialTheme.typography.bodySmall) }
            purchasingOrder?.let { Text("${it.supplierName} • ${orderMoney(it.totalAmount)}", style = MaterialTheme.typography.bodySmall) }
            Text("نوع المصروف", style = MaterialTheme.typography.labelLarge)
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                types.forEach { t -> FilterChip(selected = expenseType == t, onClick = { expenseType = t }, label = { Text(t) }) }
            }
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                label = { Text("المبلغ (ج.م)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("ملاحظات") }, modifier = Modifier.fillMaxWidth())
            Text("طريقة الدفع", style = MaterialTheme.typography.labelLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                paymentModes.forEach { m -> FilterChip(selected = paymentMode == m, onClick = { paymentMode = m }, label = { Text(m) }) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { onSubmitExpense(expenseType, amount.trim().toDoubleOrNull(), notes.trim(), paymentMode) }) { Text("حفظ المصروف") }
                TextButton(onClick = onClose) { Text("إلغاء") }
            }
        }
    }
}

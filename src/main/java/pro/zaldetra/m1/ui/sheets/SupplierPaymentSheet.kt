package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import pro.zaldetra.m1.ui.screens.orderMoney

private val paymentAccounts = listOf("الخزينة النقدية", "الحساب البنكي")

/**
 * Pays a supplier on one purchasing order. The amount goes out as typed (null when it is no
 * number); the server checks it and moves the order's paid and remaining amounts.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupplierPaymentSheet(
    order: PurchasingOrder?,
    onSubmitPayment: (poId: String, amount: Double?, account: String, notes: String) -> Unit,
    onClose: () -> Unit,
) {
    var amount by remember { mutableStateOf("") }
    var account by remember { mutableStateOf(paymentAccounts.first()) }
    var notes by remember { mutableStateOf("") }

    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("سداد المورد ${order?.code.orEmpty()}", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
            order?.let {
                Text(it.supplierName, style = MaterialTheme.typography.bodyMedium)
                Text("الإجمالي ${orderMoney(it.totalAmount)} • المدفوع ${orderMoney(it.paidAmount)}", style = MaterialTheme.typography.bodySmall)
                Text("المتبقي للمورد: ${orderMoney(it.remainingAmount)}", style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
            }
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                label = { Text("مبلغ السداد (ج.م)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Text("الدفع من", style = MaterialTheme.typography.labelLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                paymentAccounts.forEach { a -> FilterChip(selected = account == a, onClick = { account = a }, label = { Text(a) }) }
            }
            OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("ملاحظات") }, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { onSubmitPayment(order?.id.orEmpty(), amount.trim().toDoubleOrNull(), account, notes.trim()) }) { Text("ترحيل السداد") }
                TextButton(onClick = onClose) { Text("إلغاء") }
            }
        }
    }
}

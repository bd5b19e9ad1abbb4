package pro.zaldetra.m1.ui.sheets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.ui.screens.SingleChoiceChips
import pro.zaldetra.m1.ui.screens.SingleLineField
import pro.zaldetra.m1.ui.screens.orderMoney

private val paymentAccounts = listOf("الخزينة النقدية", "الحساب البنكي").map { it to it }

/**
 * Pays a supplier on one purchasing order. The amount goes out as typed (null when it is no
 * number); the server checks it and moves the order's paid and remaining amounts.
 */
@Composable
fun SupplierPaymentSheet(
    order: PurchasingOrder?,
    onSubmitPayment: (poId: String, amount: Double?, account: String, notes: String) -> Unit,
    onClose: () -> Unit,
) {
    val amount = remember { mutableStateOf("") }
    val account = remember { mutableStateOf(paymentAccounts.first().first) }
    val notes = remember { mutableStateOf("") }

    OrderSheet(
        "سداد المورد ${order?.code.orEmpty()}",
        "ترحيل السداد",
        { onSubmitPayment(order?.id.orEmpty(), amount.value.trim().toDoubleOrNull(), account.value, notes.value.trim()) },
        onClose,
    ) {
        order?.let {
            Text(it.supplierName)
            Text("الإجمالي ${orderMoney(it.totalAmount)} • المدفوع ${orderMoney(it.paidAmount)} • المتبقي ${orderMoney(it.remainingAmount)}")
        }
        SingleLineField("مبلغ السداد (ج.م)", amount, numeric = true)
        SingleChoiceChips(paymentAccounts, account.value, "الدفع من") { account.value = it }
        SingleLineField("ملاحظات", notes)
    }
}

/*
 * Renders one card per on-account voucher in a lazy list, reading the voucher from the items list
 * by index. Each card shows a heading and the unallocated amount. For kind "in" it adds one button
 * for each open invoice in data whose partyId matches the voucher's party.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickOnAccount
import pro.zaldetra.m1.data.QuickOpenInvoice
import pro.zaldetra.m1.data.egp

/**
 * Renders one on-account voucher; each button allocates this voucher to the chosen invoice through
 * onAction.
 */
internal class OnAccountItemContent(
    private val items: List<Any?>,
    private val data: QuickData,
    private val onAction: (String, JSONObject, String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every entry of items must be a QuickOnAccount, or this cast throws ClassCastException.
        val acct = items[index] as QuickOnAccount
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The heading's word depends only on whether kind equals "in", so any other kind value
            // gets the second label.
            Text("${if (acct.kind == "in") "قبض" else "صرف"} ${acct.voucherNumber} · ${acct.partyName}", fontWeight = FontWeight.Bold)
            // A voucher whose kind is not "in", or whose party has no open invoice, gets no
            // allocation buttons below this line.
            Text("غير مخصص: ${egp(acct.remainingMinor)} ج.م")
            // Receipts can be allocated to the same party's open invoices
            if (acct.kind == "in") data.openInvoices.filter { inv -> inv.partyId == acct.partyId }.forEach { inv ->
                Button(onClick = {
                    AllocateInvoiceAction(onAction, acct, inv)()
                }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                    Text("توزيع على ${inv.number}")
                }
            }
        }
    }
}

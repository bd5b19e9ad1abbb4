/*
 * Supplies a button's content for one open invoice. The text shows the invoice number and its
 * remaining amount, with egp formatting the amount from minor units.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.QuickOpenInvoice
import pro.zaldetra.m1.data.egp

private class InvoiceButtonText(
    private val invoice: QuickOpenInvoice,
) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        Text("خصّص على فاتورة ${invoice.number} (متبقي ${egp(invoice.remainingMinor)})")
    }
}

/*
 * Builds the click handler for putting an on-account payment against one open invoice. Calling it
 * passes onAction the action name "allocate", a JSON body with the payment and invoice ids, and a
 * label that ends with the invoice number.
 */
package pro.zaldetra.m1.ui.screens

import org.json.JSONObject
import pro.zaldetra.m1.data.QuickOnAccount
import pro.zaldetra.m1.data.QuickOpenInvoice

internal class AllocateInvoiceAction(
    private val onAction: (String, JSONObject, String) -> Unit,
    private val account: QuickOnAccount,
    private val invoice: QuickOpenInvoice,
) : () -> Unit {
    /**
     * Because the class implements () -> Unit, an instance can be passed wherever a plain click
     * callback is expected.
     */
    override operator fun invoke() = allocateInvoice()

    private fun allocateInvoice() {
        onAction(
            "allocate",
            JSONObject()
                .put("paymentId", account.id)
                .put("invoiceId", invoice.id),
            "\u062e\u064f\u0635\u0650\u0651\u0635 على الفاتورة ${invoice.number}"
        )
    }
}

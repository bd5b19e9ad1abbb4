package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import pro.zaldetra.m1.data.ScrapPurchaseTicket

@Suppress("FunctionNaming")
class ScrapTicketItem(
    private val items: List<ScrapPurchaseTicket>,
    private val onPrintTicket: (ScrapPurchaseTicket, Any?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items. The remembered handler always calls onPrintTicket with null
        // as its second argument.
        val ticket = items[index]
        // Create a stable click handler per (callback, ticket)
        val onPrint = remember(onPrintTicket, ticket) { { onPrintTicket(ticket, null) } }
        ScrapTicketCard(ticket, onPrint)
    }
}

/*
 * Draws the list entry at a given index as a full-width card with 12 dp rounded corners, handing
 * that ticket and the shared pass2Ticket state to YardTicketCardContent for its body.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.YardTicketDto

@Suppress("FunctionNaming")
class YardTicketCardItem(
    private val items: List<YardTicketDto>,
    private val pass2Ticket: MutableState<YardTicketDto?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val ticket = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            content = YardTicketCardContent(ticket, pass2Ticket)
        )
    }
}

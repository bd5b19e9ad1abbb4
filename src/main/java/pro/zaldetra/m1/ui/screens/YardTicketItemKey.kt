/*
 * Maps an index to the key of the ticket stored there in items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.YardTicketDto

class YardTicketItemKey(
    private val key: (YardTicketDto) -> Any,
    private val items: List<YardTicketDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

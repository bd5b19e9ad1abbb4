/*
 * Maps an index to the content type of the ticket stored there in items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.YardTicketDto

class YardTicketItemContentType(
    private val contentType: (YardTicketDto) -> Any?,
    private val items: List<YardTicketDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Every field has a default: a null scale reading, empty ticket lists, and false for
 * requireLiveScale.
 */
package pro.zaldetra.m1.data

data class WeighbridgeYardResponse(
    val liveScale: LiveScaleDto? = null,
    val yardQueue: List<YardTicketDto> = emptyList(),
    val recentTickets: List<YardTicketDto> = emptyList(),
    val requireLiveScale: Boolean = false
)

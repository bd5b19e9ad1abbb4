/*
 * Describes one work order with required identifying strings, plus completion time, downtime, cost
 * and journal number, which default to null.
 */
package pro.zaldetra.m1.data

data class WorkOrderDto(
    val id: String,
    val orderNumber: String,
    val title: String,
    val priority: String,
    val status: String,
    val kind: String,
    val assetId: String,
    val createdAt: String,
    val completedAt: String? = null,
    val downtimeMinutes: Int? = null,
    val costMinor: Long? = null,
    val journalEntryNumber: String? = null
)

package pro.zaldetra.m1.data

/**
 * Per-item profitability for a deal. Money amounts are in minor currency units.
 */
data class DealItem(
    val id: String,
    val poNumber: String,
    val itemId: String,
    val itemName: String,
    val supplierName: String,
    val status: String,
    val kind: String = "po",
    val orderedQty: Double,
    val receivedQty: Double,
    val purchaseCostMinor: Long,
    val landedCostMinor: Long,
    val totalCostMinor: Long,
    val avgCostPerUnitMinor: Long,
    /** null when the item has no list price. */
    val listPriceMinor: Long? = null,
    val soldQty: Double,
    val soldQtyLifetime: Double,
    val unbilledQty: Double,
    val revenueMinor: Long,
    val avgSellPriceMinor: Long,
    val cogsMinor: Long,
    val otherLossMinor: Long,
    val sellingCostMinor: Long,
    val profitMinor: Long,
    val marginPct: Double,
    val contributionPct: Double,
    val remainingQty: Double,
    val remainingValueMinor: Long,
    val remainingBySite: List<RemainingBySite> = emptyList(),
    val partners: List<DealPartner> = emptyList(),
    /** Partners' combined share in basis points. */
    val partnersShareBp: Int = 0,
)

/*
 * Immutable value record holding one landed-cost entry of a deal, with its identifier, date, kind,
 * amount and status.
 */
package pro.zaldetra.m1.data

data class DealLandedCost(val id: String, val date: String, val kind: String, val amountMinor: Long, val status: String)

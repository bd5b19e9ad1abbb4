/*
 * Holds one site's remaining quantity and its value in minor units.
 */
package pro.zaldetra.m1.data

data class RemainingBySite(val siteId: String, val siteName: String, val qty: Double, val valueMinor: Long)

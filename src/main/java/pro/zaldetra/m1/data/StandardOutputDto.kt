/*
 * Immutable record of an item's expected yield, treatment and an optional per-ton value that
 * defaults to null.
 */
package pro.zaldetra.m1.data

data class StandardOutputDto(
    val itemId: String,
    val expectedYieldBps: Int,
    val treatment: String,
    val nrvPerTonMinor: Long? = null,
)

package pro.zaldetra.m1.data

/**
 * One card of a QuickStrip; hint defaults to empty and highlight off.
 */
data class QuickStripCard(
    val label: String,
    val value: String,
    val hint: String = "",
    /** Whether the card is highlighted. */
    val highlight: Boolean = false,
)

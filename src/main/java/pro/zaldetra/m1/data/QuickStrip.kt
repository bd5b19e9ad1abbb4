package pro.zaldetra.m1.data

/** Strip block: a strip of info cards with a title. */
data class QuickStrip(
    val title: String,
    val cards: List<QuickStripCard> = emptyList(),
)

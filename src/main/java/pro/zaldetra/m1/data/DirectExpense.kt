package pro.zaldetra.m1.data

/**
 * Every expense counts as landed cost unless isLandedCost = false is passed.
 */
data class DirectExpense(
    val id: String,
    val typeTitleArabic: String,
    val amount: Long,
    val notes: String = "",
    val hasAttachment: Boolean = false,
    val date: String,
    /** Landed cost flag; defaults to true. */
    val isLandedCost: Boolean = true
)

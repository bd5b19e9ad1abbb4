package pro.zaldetra.m1.data

/** Output item of a standard with its yield percentage. */
data class QuickStandardOutput(
    val itemId: String,
    val itemName: String,
    val yieldPct: Double,
)

package pro.zaldetra.m1.data

/** Standard detail with its outputs. */
data class QuickStandardDetail(
    val id: String,
    val code: String,
    val name: String,
    val inputItemId: String,
    val status: String,
    val outputs: List<QuickStandardOutput> = emptyList(),
)

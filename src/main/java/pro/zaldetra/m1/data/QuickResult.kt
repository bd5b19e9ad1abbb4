package pro.zaldetra.m1.data

/**
 * The result of a quick entry.
 *
 * [docs]: what was saved.
 * [pending]: what was put off, to be finished later.
 * [alerts]: warnings or questions for the operator in a successful answer.
 */
data class QuickResult(
    val title: String,
    val docs: List<String>,
    val pending: List<String>,
    val alerts: List<String> = emptyList()
)

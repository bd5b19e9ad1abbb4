package pro.zaldetra.m1.data

/**
 * Immutable triple of id, title and detail; two instances are equal only when all three fields
 * match.
 */
data class QuickNamed(
    val id: String,
    val title: String,
    val detail: String,
)

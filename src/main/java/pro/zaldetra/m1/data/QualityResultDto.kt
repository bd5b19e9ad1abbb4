/*
 * Carries one quality result for an order and item: its status, a values map that defaults to
 * empty, and optional labRef, notes, testedAt and releasedAt strings.
 */
package pro.zaldetra.m1.data

data class QualityResultDto(
    val id: String,
    val orderId: String,
    val itemId: String,
    val status: String,
    val values: Map<String, Double> = emptyMap(),
    val labRef: String? = null,
    val notes: String? = null,
    val testedAt: String? = null,
    val releasedAt: String? = null,
)

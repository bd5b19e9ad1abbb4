package pro.zaldetra.m1.data

/**
 * Document-card payload.
 */
data class DocCardData(
    val type: String,
    val hidden: Boolean = false,
    val typeAr: String? = null,
    val id: String? = null,
    val number: String? = null,
    val partyName: String? = null,
    val date: String? = null,
    val statusAr: String? = null,
    val totalMinor: Long? = null,
    val extra: String? = null,
    val actions: List<DocCardAction> = emptyList(),
)

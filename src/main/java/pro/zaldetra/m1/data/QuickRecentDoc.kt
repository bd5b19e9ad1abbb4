package pro.zaldetra.m1.data

// A document in the "recent documents" list.
data class QuickRecentDoc(
    val id: String,
    val typeLabel: String,
    val number: String,
    val statusLabel: String,
    val date: String,
    val summary: String = ""
)

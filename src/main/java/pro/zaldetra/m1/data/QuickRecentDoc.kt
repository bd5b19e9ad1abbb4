package pro.zaldetra.m1.data

// Документ для списка «последние документы».
data class QuickRecentDoc(
    val id: String,
    val typeLabel: String,
    val number: String,
    val statusLabel: String,
    val date: String,
    val summary: String = ""
)

package pro.zaldetra.m1.data

/** Generic document summary. */
data class QuickSourceDoc(
    val id: String,
    val number: String,
    val lines: List<QuickDocLine> = emptyList(),
)

/*
 * Holds a kind string with a summary title and its text lines.
 */
package pro.zaldetra.m1.data

data class QuickPulse(
    val kind: String,
    val summaryTitle: String,
    val summaryLines: List<String>
)

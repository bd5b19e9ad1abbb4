/*
 * Turns one text line from the scale into a ScaleFrame. It strips line-end and control characters,
 * decides stability from keywords or a bare-number shape, takes the first number with an optional
 * unit, and converts it to whole kilograms. Empty, numberless and negative readings give null.
 */
package pro.zaldetra.m1.hardware

import kotlin.math.roundToInt

private val UNSTABLE_REGEX = Regex("""\b(US|UNSTABLE|MOTION|M)\b""", RegexOption.IGNORE_CASE)
private val STABLE_REGEX = Regex("""\b(ST|STABLE|GS|NT)\b""", RegexOption.IGNORE_CASE)
private val PURE_NUM_REGEX = Regex("""^[\d.+,\s]+(kg|lb)?$""", RegexOption.IGNORE_CASE)
private val NUM_UNIT_REGEX = Regex(
    """([+-]?\s*\d+(?:\.\d+)?)\s*(kg|lb|t)?""",
    RegexOption.IGNORE_CASE,
)

fun parseRlt400Frame(rawLine: String): ScaleFrame? {
    val line = rawLine.replace("\r", " ").replace("\n", " ").replace("\u0002", " ").replace("\u0003", " ").trim()
    if (line.isEmpty()) return null

    // An unstable keyword always wins. For example, "ST 12.5 lb" is stable and gives 12.5 ×
    // 0.45359237 ≈ 5.67, rounded to 6 kg.
    val stableFlag =
        !UNSTABLE_REGEX.containsMatchIn(line) &&
            (STABLE_REGEX.containsMatchIn(line) || PURE_NUM_REGEX.matches(line))

    val m = NUM_UNIT_REGEX.find(line) ?: return null
    val raw = m.groupValues[1].replace(Regex("\\s+"), "")
    // A negative reading such as "-3 kg" gives null rather than a frame.
    val numeric = raw.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0 } ?: return null
    // With no unit the value is taken as kg; unit keeps the source unit, not kg.
    val unit = m.groupValues.getOrNull(2)?.lowercase()?.ifBlank { null } ?: "kg"
    val kg =
        when (unit) {
            "lb" -> numeric * 0.45359237
            "t" -> numeric * 1000.0
            else -> numeric
        }
    val rounded = kg.roundToInt()
    return ScaleFrame(rounded, stableFlag, unit, line)
}

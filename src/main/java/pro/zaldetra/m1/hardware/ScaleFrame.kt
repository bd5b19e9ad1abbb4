package pro.zaldetra.m1.hardware

/** A single reading parsed from the scale's serial stream. */
data class ScaleFrame(
    val weightKg: Int,
    val stable: Boolean,
    val unit: String,
    val raw: String,
)

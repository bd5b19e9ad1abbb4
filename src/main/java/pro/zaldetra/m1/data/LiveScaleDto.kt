/*
 * All fields default, so absent data reads weight 0, unstable, not live.
 */
package pro.zaldetra.m1.data

data class LiveScaleDto(
    val siteId: String? = null,
    val weightKg: Int = 0,
    val stable: Boolean = false,
    val source: String = "none",
    val isLive: Boolean = false,
    val ageSeconds: Int? = null,
)

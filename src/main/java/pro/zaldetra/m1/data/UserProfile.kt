/*
 * Immutable user profile; only email is optional and defaults to null.
 */
package pro.zaldetra.m1.data

data class UserProfile(
    val id: String,
    val username: String,
    val fullName: String,
    val role: String,
    val roleTitleArabic: String,
    val companyId: String,
    val companyName: String,
    val email: String? = null,
)

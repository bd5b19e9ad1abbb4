/*
 * Holds a company's id, code, type, and Arabic name and description.
 */
package pro.zaldetra.m1.data

data class Company(
    val id: String,
    val nameArabic: String,
    val code: String,
    val descriptionArabic: String,
    val type: String,
)

/*
 * Holds company display details: companyId and name are required, while logo, contact, bio and
 * print-footer fields default to null.
 */
package pro.zaldetra.m1.data

data class CompanyBranding(
    val companyId: String,
    val name: String,
    val nameEn: String? = null,
    val logoUrl: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val addressLine: String? = null,
    val bio: String? = null,
    val printFooterNote: String? = null,
)

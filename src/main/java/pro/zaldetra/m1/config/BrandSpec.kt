/*
 * Immutable brand profile holding identity, contact and print text. A null companyId marks group
 * mode rather than a single company.
 */
package pro.zaldetra.m1.config

data class BrandSpec(
    val brandKey: String,
    val companyId: String?,
    val shortName: String,
    val fullNameAr: String,
    val fullNameEn: String,
    val bio: String,
    val domain: String,
    val website: String,
    val phone: String,
    val email: String,
    val address: String,
    val badgeCode: String,
    val printFooterNote: String
)

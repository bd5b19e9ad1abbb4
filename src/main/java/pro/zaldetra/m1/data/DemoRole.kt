/*
 * Describes a demo user role; defaultCompanyId is read from BrandConfig.defaultCompanyId at
 * construction unless passed explicitly.
 */
package pro.zaldetra.m1.data

import pro.zaldetra.m1.config.BrandConfig

data class DemoRole(
    val id: String,
    val username: String,
    val titleArabic: String,
    val descriptionArabic: String,
    val badgeArabic: String,
    val defaultCompanyId: String = BrandConfig.defaultCompanyId
)

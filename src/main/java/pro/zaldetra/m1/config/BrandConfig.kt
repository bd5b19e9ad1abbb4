/*
 * Picks one fixed brand profile from the build's BRAND value and exposes it with small helpers.
 * The chosen BrandSpec's nullable companyId decides group mode. The helpers turn that null into an
 * empty string, a "group" key or a boolean. defaultBranding copies the spec's name, contact,
 * address, footer and bio text into a CompanyBranding.
 */
package pro.zaldetra.m1.config

import pro.zaldetra.m1.BuildConfig
import pro.zaldetra.m1.data.CompanyBranding

object BrandConfig {
    /**
     * Evaluated once, when the object is first initialized. Any BRAND value other than the three
     * exact keys falls to the else branch, and that branch holds the only null companyId of the
     * four specs. For example, "renewable" yields comp_5, while "Renewable" yields group mode,
     * because the string match is case-sensitive.
     */
    val current: BrandSpec = when (BuildConfig.BRAND) {
        "moc" -> BrandSpec(
            brandKey = "moc", companyId = "comp_4", shortName = "زينيث",
            fullNameAr = "بيت زينيث التجاري", fullNameEn = "Zenith Trading House",
            bio = "بوابة إدارة التوريدات العمومية والصناعية • zenith.example",
            domain = "zenith.example", website = "https://zenith.example",
            phone = "+20 100 000 0001", email = "info@zenith.example",
            address = "المنطقة الصناعية، مصر", badgeCode = "ZNT",
            printFooterNote = "شكراً لتعاملكم معنا • جميع المبالغ بالجنيه المصري"
        )
        "remake" -> BrandSpec(
            brandKey = "remake", companyId = "comp_6", shortName = "Tyrex Materials",
            fullNameAr = "تايركس للمواد", fullNameEn = "Tyrex Materials — Cleaner Roads",
            bio = "بوابة مصنع Tyrex للتدوير الميكانيكي للإطارات • tyrex.example",
            domain = "tyrex.example", website = "https://tyrex.example",
            phone = "+20 100 000 0001", email = "info@tyrex.example",
            address = "المنطقة الصناعية، مصر", badgeCode = "TYX",
            printFooterNote = "Tyrex Materials — مستند تشغيلي ومالي معتمد"
        )
        "renewable" -> BrandSpec(
            brandKey = "renewable", companyId = "comp_5", shortName = "فيردانت",
            fullNameAr = "فيردانت سايكل ووركس", fullNameEn = "Verdant Cycle Works",
            bio = "بوابة تشغيل مصانع إعادة التدوير والوقود البديل • verdant.example",
            domain = "verdant.example", website = "https://verdant.example",
            phone = "+201000000002", email = "info@verdant-mail.example",
            address = "مصنع A1:A5، القطاع الصناعي", badgeCode = "VRD",
            printFooterNote = "فيردانت سايكل ووركس • مستند نظامي معتمد"
        )
        else -> BrandSpec(
            brandKey = "group", companyId = null, shortName = "أوربت للأعمال",
            fullNameAr = "منظومة أوربت القابضة", fullNameEn = "Orbit Holdings Business Suite",
            bio = "الإدارة الموحدة للشركات والمصانع والتوريدات • m.orbit.example",
            domain = "m.orbit.example", website = "https://m.orbit.example",
            phone = "+20 100 000 0001", email = "info@orbit.example",
            address = "القاهرة، مصر", badgeCode = "ERP",
            printFooterNote = "منظومة أوربت القابضة • جميع المبالغ بالجنيه المصري"
        )
    }

    /**
     * Returns an empty string, not "group", in group mode, so callers that need a non-empty key
     * should use companyIdOrGroup.
     */
    val defaultCompanyId: String
        get() = current.companyId ?: ""
    /**
     * True only for the else branch, because each of the three named brands sets a companyId.
     */
    fun isGroupMode(): Boolean = current.companyId == null
    fun companyIdOrGroup(): String = current.companyId ?: "group"

    /**
     * companyId here is the spec's companyId (for moc comp_4), or "group" in group mode, the same
     * value companyIdOrGroup gives.
     */
    fun defaultBranding(): CompanyBranding {
        // shortName, domain, badgeCode and brandKey are not carried into the branding. Only the
        // names, contact details, address, footer note and bio are copied.
        val b = current
        return CompanyBranding(
            companyId = b.companyId ?: "group",
            name = b.fullNameAr,
            nameEn = b.fullNameEn,
            phone = b.phone, email = b.email, website = b.website,
            addressLine = b.address, printFooterNote = b.printFooterNote,
            bio = b.bio
        )
    }
}

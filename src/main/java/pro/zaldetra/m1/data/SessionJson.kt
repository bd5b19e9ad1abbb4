/*
 * Turns the server's session, company, branding, demo-role and app-version JSON objects into the
 * app's data classes, one function per type. Each reads keys by name with org.json opt getters, so
 * a missing key gives an empty string, 0 or false instead of throwing. Optional text fields go
 * through optStringOrNull.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

// Parsers for the session, company and app-version answers of the server.

fun parseUserProfile(j: JSONObject) = UserProfile(
    id = j.optString("id"),
    username = j.optString("username"),
    fullName = j.optString("fullName"),
    role = j.optString("role"),
    roleTitleArabic = j.optString("roleTitleArabic"),
    companyId = j.optString("companyId"),
    companyName = j.optString("companyName"),
    email = j.optStringOrNull("email"),
)

fun parseCompany(j: JSONObject) = Company(
    id = j.optString("id"),
    nameArabic = j.optString("nameArabic"),
    code = j.optString("code"),
    descriptionArabic = j.optString("descriptionArabic"),
    type = j.optString("type"),
)

/**
 * Only companyId and name are read with optString; every contact and print field is read with
 * optStringOrNull.
 */
fun parseBranding(j: JSONObject) = CompanyBranding(
    companyId = j.optString("companyId"),
    name = j.optString("name"),
    nameEn = j.optStringOrNull("nameEn"),
    logoUrl = j.optStringOrNull("logoUrl"),
    phone = j.optStringOrNull("phone"),
    email = j.optStringOrNull("email"),
    website = j.optStringOrNull("website"),
    addressLine = j.optStringOrNull("addressLine"),
    bio = j.optStringOrNull("bio"),
    printFooterNote = j.optStringOrNull("printFooterNote"),
)

fun parseDemoRole(j: JSONObject) = DemoRole(
    id = j.optString("id"),
    username = j.optString("username"),
    titleArabic = j.optString("titleArabic"),
    descriptionArabic = j.optString("descriptionArabic"),
    badgeArabic = j.optString("badgeArabic"),
    defaultCompanyId = j.optString("defaultCompanyId"),
)

/**
 * isUpdateAvailable is kept as sent. checkForAppUpdates replaces it with true only when
 * latestVersionCode is above this build's version code. A missing latestVersionCode reads as 0.
 */
fun parseUpdateInfo(j: JSONObject) = AppUpdateInfo(
    latestVersionCode = j.optInt("latestVersionCode"),
    latestVersionName = j.optString("latestVersionName"),
    appName = j.optString("appName"),
    releaseNotes = j.optString("releaseNotes"),
    downloadUrl = j.optString("downloadUrl"),
    isUpdateAvailable = j.optBoolean("isUpdateAvailable"),
)

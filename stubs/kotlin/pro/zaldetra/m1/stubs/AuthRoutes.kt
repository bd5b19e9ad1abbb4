/*
 * Stub routes for sign-in and sessions, backed by the seeded auth records in the in-memory store.
 * Password sign-ins, demo-role sign-ins and company switches all go through openSession. It stores
 * the session by id and answers with the user's profile without the password, the company's
 * branding and the companies the user may enter. It also sets a sid cookie naming the session. A
 * user with no companyIds list may enter, and is offered, every company.
 */
package pro.zaldetra.m1.stubs

import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject

// Sign-in, companies, demo roles, register requests, devices and the app's version (seed/auth.json).

private fun Store.company(id: String): JSONObject? = list("companies").firstOrNull { it.optString("id") == id }

private fun Store.userNamed(username: String): JSONObject? =
    list("users").firstOrNull { it.optString("username").equals(username.trim(), ignoreCase = true) }

/** The profile the app keeps: the user's fields without the password, and the session's company. */
private fun profile(store: Store, user: JSONObject, companyId: String) = JSONObject()
    .put("id", user.optString("id"))
    .put("username", user.optString("username"))
    .put("fullName", user.optString("fullName"))
    .put("role", user.optString("role"))
    .put("roleTitleArabic", user.optString("roleTitleArabic"))
    .put("email", user.opt("email"))
    .put("companyId", companyId)
    .put("companyName", store.company(companyId)?.optString("nameArabic").orEmpty())

private fun companySummary(c: JSONObject) = JSONObject()
    .put("id", c.optString("id")).put("nameArabic", c.optString("nameArabic")).put("code", c.optString("code"))
    .put("descriptionArabic", c.optString("descriptionArabic")).put("type", c.optString("type"))

private fun branding(c: JSONObject) = JSONObject(c.getJSONObject("branding").toString()).put("companyId", c.optString("id"))

/** Opens a session in [companyId] and answers with the profile, the company's branding and its cookie. */
private fun StubServer.openSession(user: JSONObject, companyId: String, replace: Session? = null): MockResponse {
    val company = store.company(companyId) ?: throw HttpError(404, "الشركة غير موجودة")
    val session = replace?.also { it.companyId = companyId } ?: Session(store.token(), user, companyId)
    sessions[session.id] = session
    val allowed = user.optJSONArray("companyIds")
    val companies = store.list("companies").filter { c ->
        allowed == null || (0 until allowed.length()).any { allowed.optString(it) == c.optString("id") }
    }
    val body = JSONObject()
        .put("user", profile(store, user, companyId))
        .put("branding", branding(company))
        .put("companies", companies.map(::companySummary).toJsonArray())
    return MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=utf-8")
        .addHeader("Set-Cookie", "sid=${session.id}; Path=/; HttpOnly").setBody(body.toString())
}

private fun mayEnter(user: JSONObject, companyId: String): Boolean {
    val ids = user.optJSONArray("companyIds") ?: return true
    return (0 until ids.length()).any { ids.optString(it) == companyId }
}

internal fun StubServer.authRoutes() {
    store.seed("auth")

    route("GET", "/api/public/login-options", public = true) { call ->
        val j = JSONObject()
            .put("companies", store.list("companies").map(::companySummary).toJsonArray())
            .put("demoRoles", store.list("demoRoles").toJsonArray())
        call.query["companyId"]?.let { store.company(it) }?.let { j.put("branding", branding(it)) }
        j
    }

    route("GET", "/api/auth/providers", public = true) { store.setting("providers") }

    route("POST", "/api/auth/register-request", public = true) { call ->
        call.require("name", "email", "password")
        val request = JSONObject(call.body.toString()).put("id", store.newId("registerRequests")).put("status", "pending")
        request.remove("password")
        store.list("registerRequests").add(request)
        JSONObject().put("message", "تم استلام طلب التسجيل، وسيتواصل معك المسؤول بعد مراجعته")
    }

    route("POST", "/api/auth/login", public = true) { call ->
        // Sign-in services are not rebuilt here, so this stand-in takes passwords only.
        if (call.body.optString("mode") == "google") throw HttpError(400, "الدخول بحساب Google غير متاح على هذا الخادم")
        call.require("username", "password")
        val user = store.userNamed(call.body.optString("username"))
        if (user == null || user.optString("password") != call.body.optString("password")) {
            throw HttpError(401, "اسم المستخدم أو كلمة المرور غير صحيحة")
        }
        val wanted = call.body.optString("companyId")
        val companyId = if (wanted.isNotBlank() && mayEnter(user, wanted)) wanted
        else user.getJSONArray("companyIds").getString(0)
        openSession(user, companyId)
    }

    route("POST", "/api/auth/demo-login", public = true) { call ->
        call.require("role")
        val demo = store.list("demoRoles").firstOrNull { it.optString("id") == call.body.optString("role") }
            ?: throw HttpError(404, "الدور التجريبي غير موجود")
        val user = store.userNamed(demo.optString("username")) ?: throw HttpError(404, "مستخدم الدور غير موجود")
        // A demo role enters the company asked for, so that switching role keeps the company.
        val wanted = call.body.optString("companyId")
        openSession(user, if (store.company(wanted) != null) wanted else demo.optString("defaultCompanyId"))
    }

    route("POST", "/api/auth/switch-company") { call ->
        call.require("companyId")
        val companyId = call.body.optString("companyId")
        if (!mayEnter(call.user, companyId)) throw HttpError(403, "لا تملك صلاحية الدخول إلى هذه الشركة")
        openSession(call.user, companyId, call.session)
    }

    route("POST", "/api/auth/logout") { call ->
        sessions.remove(call.session.id)
        JSONObject().put("ok", true)
    }

    route("POST", "/api/devices") { call ->
        call.require("token")
        store.list("devices").removeAll { it.optString("token") == call.body.optString("token") }
        store.list("devices").add(JSONObject().put("token", call.body.optString("token")).put("userId", call.user.optString("id")))
        JSONObject().put("ok", true)
    }

    route("GET", "/api/app/version", public = true) { store.setting("appVersion") }
}

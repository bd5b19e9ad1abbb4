/*
 * Stand-in for the ERP server, which can't be had here. It is plain and in memory: it serves on a
 * loopback port (OkHttp's MockWebServer with a Dispatcher), loads its records from the JSON files
 * in stubs/seed, checks logins against the seeded users, stores what the app posts with a new id
 * and number, and answers a post that lacks a required field with 400 and a message. It computes
 * nothing the app computes. Tests and the start run it in-process.
 */
package pro.zaldetra.m1.stubs

import java.net.InetAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/** A refusal: the status and the message the app shows. */
class HttpError(val status: Int, message: String) : RuntimeException(message)

class Session(val id: String, val user: JSONObject, var companyId: String)

/** A response that is not JSON, such as a print page or an audio file. */
class Raw(val contentType: String, val bytes: ByteArray, val status: Int = 200)

class StubServer {
    private val web = MockWebServer()
    val store = Store()
    internal val sessions = mutableMapOf<String, Session>()
    private val routes = mutableListOf<Route>()

    private class Route(val method: String, val regex: Regex, val names: List<String>, val public: Boolean, val handler: (Call) -> Any)

    val url: String get() = web.url("/").toString().trimEnd('/')

    fun start() {
        authRoutes()
        dashboardRoutes()
        quickRoutes()
        financeRoutes()
        ordersRoutes()
        teamRoutes()
        productionRoutes()
        yardRoutes()
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        web.start(InetAddress.getLoopbackAddress(), 0)
    }

    fun shutdown() = web.shutdown()

    /** Adds a route; `{name}` in [pattern] matches one path segment. Routes need a session unless [public]. */
    fun route(method: String, pattern: String, public: Boolean = false, handler: (Call) -> Any) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + pattern.replace(Regex("\\{\\w+}"), "([^/]+)") + "$")
        routes += Route(method, regex, names, public, handler)
    }

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return json(400, error("طلب غير صالح"))
        val path = url.encodedPath
        val sid = request.getHeader("Cookie").orEmpty().split(";").map { it.trim() }
            .firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
        val session = sid?.let { sessions[it] }
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.regex.find(path) ?: continue
            if (!route.public && session == null) return json(401, error("انتهت الجلسة، سجّل الدخول من جديد"))
            val params = route.names.zip(match.groupValues.drop(1)).toMap()
            val query = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
            val text = request.body.readUtf8()
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            val call = Call(this, request.method.orEmpty(), path, params, query, body, session)
            return try {
                when (val result = route.handler(call)) {
                    is MockResponse -> result
                    is Raw -> MockResponse().setResponseCode(result.status)
                        .setHeader("Content-Type", result.contentType).setBody(okio.Buffer().write(result.bytes))
                    else -> json(200, result)
                }
            } catch (e: HttpError) {
                json(e.status, error(e.message.orEmpty()))
            }
        }
        return json(404, error("المسار غير موجود: $path"))
    }

    private fun error(message: String) = JSONObject().put("error", message)

    private fun json(status: Int, body: Any) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
}

/** One request as a route sees it. */
class Call(
    val server: StubServer,
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: JSONObject,
    private val currentSession: Session?,
) {
    val store: Store get() = server.store
    val session: Session get() = currentSession ?: throw HttpError(401, "انتهت الجلسة، سجّل الدخول من جديد")
    val user: JSONObject get() = session.user
    val role: String get() = user.optString("role")
    val companyId: String get() = session.companyId

    fun param(name: String): String = params[name] ?: throw HttpError(400, "المعرف مفقود: $name")

    /** Refuses the request with 400 when a field is missing, null or blank. */
    fun require(vararg fields: String) {
        for (f in fields) {
            if (body.isNull(f) || body.opt(f).toString().isBlank()) throw HttpError(400, "الحقل مطلوب: $f")
        }
    }

    /** Refuses the request with 403 unless the user has one of [roles]. */
    fun requireRole(vararg roles: String) {
        if (role !in roles) throw HttpError(403, "ليست لديك صلاحية لهذا الإجراء")
    }

    /** The records of [collection] that belong to the session's company (records without one are shared). */
    fun mine(collection: String): List<JSONObject> =
        store.list(collection).filter { !it.has("companyId") || it.optString("companyId") == companyId }

    /** A record of the session's company by id, or 404. */
    fun find(collection: String, id: String): JSONObject =
        mine(collection).firstOrNull { it.optString("id") == id } ?: throw HttpError(404, "السجل غير موجود: $id")

    /** Stores [record] under the session's company with a new id, and returns it. */
    fun add(collection: String, record: JSONObject): JSONObject {
        record.put("id", store.newId(collection)).put("companyId", companyId)
        store.list(collection).add(record)
        return record
    }
}

/**
 * The records, by collection name. A seed file stubs/seed/<file>.json is an object whose keys are
 * collections (arrays) or settings (objects); [seed] loads one once.
 */
class Store {
    private val collections = mutableMapOf<String, MutableList<JSONObject>>()
    private val settings = mutableMapOf<String, JSONObject>()
    private val loaded = mutableSetOf<String>()
    private var counter = 1000

    fun seed(file: String) {
        if (!loaded.add(file)) return
        val text = Store::class.java.getResourceAsStream("/seed/$file.json")?.bufferedReader()?.readText()
            ?: error("seed/$file.json is missing")
        val root = JSONObject(text)
        for (key in root.keys()) {
            when (val v = root.get(key)) {
                is JSONArray -> list(key).addAll(v.toObjectList())
                is JSONObject -> settings[key] = v
            }
        }
    }

    fun list(name: String): MutableList<JSONObject> = collections.getOrPut(name) { mutableListOf() }

    fun setting(name: String): JSONObject = settings.getOrPut(name) { JSONObject() }

    /** A fresh id such as "salesOrders_1001"; seeds use ids that do not take this form. */
    fun newId(prefix: String): String = "${prefix}_${++counter}"

    /** A fresh document number such as "SO-1002". */
    fun nextNumber(prefix: String): String = "$prefix-${++counter}"

    fun today(): String = LocalDate.now().toString()

    fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))

    fun token(): String = UUID.randomUUID().toString()
}

/** The records as a JSON array. */
fun List<JSONObject>.toJsonArray(): JSONArray = JSONArray().also { a -> forEach { a.put(it) } }

/** The objects of a JSON array; none for a missing one. */
fun JSONArray?.toObjectList(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map(::getJSONObject)

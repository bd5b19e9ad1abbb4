/*
 * Wraps OkHttp for the app's JSON calls. One client per application object holds an in-memory
 * cookie jar, the server base URL saved in SharedPreferences, and a device token. get, post and
 * getBytes join the base URL and a path, run through call on the IO dispatcher and parse the body.
 * call turns transport errors and HTTP failures into ApiException. The provider check and the
 * register request take a server URL as an argument, so a server can be tried before setServerUrl
 * saves it. Cookies live only in memory and are lost with the process.
 */
package pro.zaldetra.m1.data

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import pro.zaldetra.m1.BuildConfig

/** A failed call; [message] is the server's own text where it gave one. */
class ApiException(val status: Int, message: String) : IOException(message)

/**
 * The app's one HTTP client: JSON over OkHttp against [baseUrl], with the session kept in a
 * cookie jar. The server URL setting lives in private SharedPreferences.
 */
class ApiClient private constructor(private val appContext: Context) {
    companion object {
        private const val PREFS = "zaldetra_api"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_DEVICE_TOKEN = "device_token"
        const val SESSION_COOKIE = "sid"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Volatile so a reader sees the latest instance; every write happens inside the
         * companion's lock.
         */
        @Volatile private var instance: ApiClient? = null

        /** One client per application; a new application object gets a new client. */
        fun getInstance(context: Context): ApiClient = synchronized(this) {
            val app = context.applicationContext
            // A cached client is reused only for the identical application object; otherwise it is
            // replaced, and the old client's cookies go with it.
            instance?.takeIf { it.appContext === app } ?: ApiClient(app).also { instance = it }
        }
    }

    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Keyed as domain|name, so a new cookie with the same domain and name replaces the old one;
     * every access holds this client's lock.
     */
    private val cookies = mutableMapOf<String, Cookie>()

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .cookieJar(object : CookieJar {
            // Locks the ApiClient itself, the same monitor as cookiesFor and clearSession.
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = synchronized(this@ApiClient) {
                cookies.forEach { this@ApiClient.cookies["${it.domain}|${it.name}"] = it }
            }
            override fun loadForRequest(url: HttpUrl): List<Cookie> = cookiesFor(url)
        })
        .build()

    var baseUrl: String = (prefs.getString(KEY_SERVER_URL, null) ?: BuildConfig.DEFAULT_BASE_URL).trimEnd('/')
        private set

    fun setServerUrl(url: String) {
        // Changing the server keeps the cookie map, and the value is saved as trimmed.
        baseUrl = url.trim().trimEnd('/')
        prefs.edit().putString(KEY_SERVER_URL, baseUrl).apply()
    }

    private fun cookiesFor(url: HttpUrl): List<Cookie> = synchronized(this) {
        val now = System.currentTimeMillis()
        // Expired cookies are filtered out when read but stay in the map until clearSession.
        cookies.values.filter { it.expiresAt > now && it.matches(url) }
    }

    /**
     * An unparsable base URL gives null, making hasActiveSession false and sessionCookies empty.
     */
    private fun baseHttpUrl(): HttpUrl? = try { baseUrl.toHttpUrl() } catch (_: IllegalArgumentException) { null }

    /**
     * A session counts as active when an unexpired cookie named sid matches the base URL.
     */
    fun hasActiveSession(): Boolean = baseHttpUrl()?.let { url -> cookiesFor(url).any { it.name == SESSION_COOKIE } } == true

    /** The session's cookies as "name=value", for pages loaded outside OkHttp (printing). */
    fun sessionCookies(): List<String> = baseHttpUrl()?.let { url -> cookiesFor(url).map { "${it.name}=${it.value}" } }.orEmpty()

    fun clearSession() = synchronized(this) { cookies.clear() }

    fun saveDeviceToken(token: String) {
        prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply()
    }

    fun deviceToken(): String? = prefs.getString(KEY_DEVICE_TOKEN, null)

    suspend fun registerDeviceToken(token: String) {
        post("/api/devices", JSONObject().put("token", token).put("platform", "android"))
    }

    suspend fun get(path: String, query: Map<String, String?> = emptyMap()): JSONObject =
        JSONObject(call(Request.Builder().url(urlOf(baseUrl, path, query)).get().build()).decodeToString())

    suspend fun post(path: String, body: JSONObject = JSONObject()): JSONObject =
        JSONObject(call(Request.Builder().url(urlOf(baseUrl, path)).post(body.toString().toRequestBody(JSON)).build()).decodeToString())

    /** Raw bytes of a response, e.g. an answer's audio. */
    suspend fun getBytes(path: String): ByteArray = call(Request.Builder().url(urlOf(baseUrl, path)).get().build())

    private fun urlOf(server: String, path: String, query: Map<String, String?> = emptyMap()): HttpUrl {
        val builder = try {
            (server.trimEnd('/') + "/" + path.trimStart('/')).toHttpUrl().newBuilder()
        } catch (_: IllegalArgumentException) {
            throw ApiException(0, "عنوان الخادم غير صالح: $server")
        }
        query.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v) }
        return builder.build()
    }

    /** Runs the request on the IO dispatcher; a status of 400 or more becomes an [ApiException]. */
    private suspend fun call(request: Request): ByteArray = withContext(Dispatchers.IO) {
        // A network failure becomes status 0, which marks errors that never got an HTTP answer.
        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException(0, "تعذر الاتصال بالخادم")
        }
        response.use {
            // The body is read before the status is checked, so a failed answer can supply its
            // "error" text; a blank or non-JSON body falls back to a message with the HTTP code.
            val bytes = it.body?.bytes() ?: ByteArray(0)
            if (!it.isSuccessful) {
                val serverMessage = try { JSONObject(bytes.decodeToString()).optString("error") } catch (_: Exception) { "" }
                throw ApiException(it.code, serverMessage.ifBlank { "تعذر تنفيذ الطلب (HTTP ${it.code})" })
            }
            bytes
        }
    }

    /** Whether the server at [serverUrl] offers Google sign-in, and whether it takes register requests. */
    suspend fun getAuthProviders(serverUrl: String): Pair<Boolean, Boolean> {
        // Missing keys read as false.
        val j = JSONObject(call(Request.Builder().url(urlOf(serverUrl, "/api/auth/providers")).get().build()).decodeToString())
        return j.optBoolean("google") to j.optBoolean("registration")
    }

    suspend fun submitRegisterRequest(
        name: String,
        email: String,
        phone: String?,
        pass: String,
        reqJob: String?,
        note: String?,
        serverUrl: String,
    ): Result<String> = try {
        val body = JSONObject()
            .put("name", name).put("email", email).put("phone", phone).put("password", pass)
            .put("requestedJob", reqJob).put("note", note)
        val request = Request.Builder().url(urlOf(serverUrl, "/api/auth/register-request"))
            .post(body.toString().toRequestBody(JSON)).build()
        // org.json drops a key put with null, so absent optional fields are left out of the body;
        // ApiException is an IOException, so HTTP failures come back as Result.failure.
        Result.success(JSONObject(call(request).decodeToString()).optString("message"))
    } catch (e: IOException) {
        Result.failure(e)
    }
}

/** The value at [key], or null when it is missing or JSON null. */
internal fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
internal fun JSONObject.optLongOrNull(key: String): Long? = if (isNull(key)) null else optLong(key)
internal fun JSONObject.optDoubleOrNull(key: String): Double? = if (isNull(key)) null else optDouble(key)
internal fun JSONObject.optIntOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

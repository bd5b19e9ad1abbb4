/*
 * Checks three platform-facing parts of the app under Robolectric: the generated view bindings,
 * DomainValidator's URL rules, and the Firebase messaging service. The bindings test inflates each
 * layout through a themed inflater and compares view ids. The URL test calls DomainValidator's
 * pure functions directly. The token test starts a StubServer, points the shared ApiClient
 * instance at it, and signs in through that client so the service's registration has a session to
 * use. The push test feeds data-only messages to one service instance and reads back what it
 * posted through the NotificationManager shadow.
 */
package pro.zaldetra.m1.shell

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pro.zaldetra.m1.MainActivity
import pro.zaldetra.m1.R
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.databinding.ActivityLoginBinding
import pro.zaldetra.m1.databinding.ActivityMainBinding
import pro.zaldetra.m1.databinding.ActivitySettingsBinding
import pro.zaldetra.m1.notifications.ZaldetraFirebaseMessagingService
import pro.zaldetra.m1.security.DomainValidator
import pro.zaldetra.m1.stubs.StubServer

/** The view bindings, the URL check and push notifications. */
@RunWith(AndroidJUnit4::class)
class PlatformTest {
    @Test
    fun eachViewBindingInflatesItsLayoutAndHandsOutEveryView() {
        // Wrapping the application context in the app theme lets the theme attributes the layouts
        // refer to resolve during inflation.
        val inflater = LayoutInflater.from(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_ZaldetraERP))
        val login = ActivityLoginBinding.inflate(inflater)
        // Comparing each property's id with its R id proves the binding field is wired to the view
        // that carries that id, not merely that it is non-null.
        assertEquals(
            listOf(R.id.btnLogin, R.id.editPassword, R.id.editUsername, R.id.progressLogin, R.id.txtLoginError),
            listOf(login.btnLogin, login.editPassword, login.editUsername, login.progressLogin, login.txtLoginError).map { it.id },
        )
        val main = ActivityMainBinding.inflate(inflater)
        assertEquals(
            listOf(R.id.btnHeaderRefresh, R.id.btnHeaderSettings, R.id.progressBarWeb, R.id.txtHeaderDomain, R.id.webViewMain),
            listOf(main.btnHeaderRefresh, main.btnHeaderSettings, main.progressBarWeb, main.txtHeaderDomain, main.webViewMain).map { it.id },
        )
        val settings = ActivitySettingsBinding.inflate(inflater)
        assertEquals(
            listOf(R.id.btnLogout, R.id.btnSaveDomain, R.id.radioDomainPrimary, R.id.radioDomainSupplies, R.id.radioGroupDomain, R.id.txtAppVersion),
            listOf(
                settings.btnLogout, settings.btnSaveDomain, settings.radioDomainPrimary, settings.radioDomainSupplies,
                settings.radioGroupDomain, settings.txtAppVersion,
            ).map { it.id },
        )
    }

    @Test
    fun onlyHttpsUrlsOnAListedHostAreAllowed() {
        // A query string on an allowed host does not stop the URL being accepted.
        assertTrue(DomainValidator.isUrlAllowed("https://portal.example/app?x=1"))
        // Scheme and host are compared without regard to case.
        assertTrue(DomainValidator.isUrlAllowed("HTTPS://Store.Portal.Example/"))
        // Plain HTTP is refused even on a listed host.
        assertFalse(DomainValidator.isUrlAllowed("http://portal.example/"))
        // Subdomains are not admitted wholesale: this one is refused, although a differently named
        // subdomain of the same host passes above.
        assertFalse(DomainValidator.isUrlAllowed("https://shop.portal.example/"))
        // A listed host followed by further labels is a different host and is refused, so matching
        // is not a prefix test on the host string.
        assertFalse(DomainValidator.isUrlAllowed("https://portal.example.attacker.test/"))
        // A raw space in the path is enough to refuse a URL whose scheme and host would pass.
        assertFalse(DomainValidator.isUrlAllowed("https://portal.example/a b"))
        // Blank input is refused rather than throwing.
        assertFalse(DomainValidator.isUrlAllowed(" "))
        // isUriAllowed applies the same rule to an already parsed Uri; a www host listed for the
        // second partner passes.
        assertTrue(DomainValidator.isUriAllowed(Uri.parse("https://www.partner-two.example/orders")))
        // A javascript: URI has neither the https scheme nor a host, so it is refused.
        assertFalse(DomainValidator.isUriAllowed(Uri.parse("javascript:alert(1)")))
        // null is accepted as an argument and simply refused.
        assertFalse(DomainValidator.isUriAllowed(null))
        // sanitizeUrl returns an allowed URL unchanged.
        assertEquals("https://partner-one.example/p", DomainValidator.sanitizeUrl("https://partner-one.example/p"))
        // A disallowed URL with no fallback argument is replaced by the default primary domain.
        assertEquals(DomainValidator.DEFAULT_PRIMARY_DOMAIN, DomainValidator.sanitizeUrl("ftp://partner-one.example/p"))
        // With null input, the fallback passed in is returned instead of the primary default.
        assertEquals(DomainValidator.DEFAULT_SUPPLIES_DOMAIN, DomainValidator.sanitizeUrl(null, DomainValidator.DEFAULT_SUPPLIES_DOMAIN))
    }

    @Test
    fun aNewTokenIsSavedAndRegisteredOnlyWithASession() {
        // The server is started before its url is read, and it is shut down in finally so that a
        // failing assertion still frees its port.
        val server = StubServer().apply { start() }
        try {
            // The service is expected to share this instance, which is why the token it saves is
            // read back through api.
            val api = ApiClient.getInstance(ApplicationProvider.getApplicationContext()).apply { setServerUrl(server.url) }
            val service = Robolectric.buildService(ZaldetraFirebaseMessagingService::class.java).create().get()
            // Signed out, the token is only stored locally: the device list checked later holds
            // the signed-in token alone.
            service.onNewToken("token-signed-out")
            assertEquals("token-signed-out", api.deviceToken())

            // Signing in through the API creates the session that the next onNewToken needs in
            // order to register with the server.
            runBlocking { api.post("/api/auth/login", JSONObject().put("username", "store").put("password", "store123")) }
            service.onNewToken("token-signed-in")
            assertEquals("token-signed-in", api.deviceToken())
            // Registration runs off the calling thread, so the server's devices are polled every
            // 50 ms for up to five seconds instead of being checked at once.
            val deadline = System.currentTimeMillis() + 5_000
            while (server.store.list("devices").none { it.optString("token") == "token-signed-in" } && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            // Exactly one device exists, with the signed-in token under user u_store; the earlier
            // signed-out token never reached the server.
            assertEquals(listOf("token-signed-in" to "u_store"), server.store.list("devices").map { it.optString("token") to it.optString("userId") })

            // The session has ended on the server: the refused registration does not crash the app, and the token stays saved.
            val crashes = mutableListOf<Throwable>()
            // The previous default handler is kept for restoring, because an exception on a
            // background thread would otherwise end the run instead of being recorded.
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
            // Clearing the server's sessions makes the next registration be refused while the
            // client still holds its session.
            server.sessions.clear()
            service.onNewToken("token-expired")
            // A refused call leaves no server record to poll for, so a fixed two-second wait gives
            // the background registration time to fail.
            Thread.sleep(2_000)
            // The handler is restored before the assertions, so that a failing check does not
            // leave the capturing handler installed.
            Thread.setDefaultUncaughtExceptionHandler(handler)
            assertEquals(emptyList<Throwable>(), crashes)
            assertEquals("token-expired", api.deviceToken())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aPushPostsAGeneralOrCallNotificationThatOpensTheApp() {
        // All pushes go through one service instance, so its notifications accumulate in the same
        // NotificationManager.
        val service = Robolectric.buildService(ZaldetraFirebaseMessagingService::class.java).create().get()
        // Builds a RemoteMessage that carries only data pairs and hands it straight to
        // onMessageReceived.
        fun push(vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage.Builder("erp@fcm.example").apply { data.forEach { addData(it.first, it.second) } }.build())
        push("title" to "أمر توريد جديد", "body" to "SO-7701 بانتظار الاعتماد", "url" to "https://portal.example/so/7701", "tag" to "so-7701")
        push("title" to "مكالمة واردة", "body" to "كريم فؤاد يتصل بك", "kind" to "call")
        // A call push with neither title nor body posts nothing: only one notification reaches the
        // calls channel, and the three posted are the two orders and the titled call.
        push("kind" to "call")
        // This push has its own tag and url, and it must stay a separate notification whose link
        // leaves the first one's intact.
        push("title" to "أمر توريد آخر", "body" to "SO-7702", "url" to "https://portal.example/so/7702", "tag" to "so-7702")

        // The Robolectric shadow lists every notification the service posted.
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(3, posted.size)
        val general = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == "أمر توريد جديد" }
        assertEquals(ZaldetraFirebaseMessagingService.CHANNEL_GENERAL_ID, general.channelId)
        // The newer push's link does not replace the older notification's.
        assertEquals("https://portal.example/so/7701", shadowOf(general.contentIntent).savedIntent.getStringExtra("target_url"))
        val call = posted.single { it.channelId == ZaldetraFirebaseMessagingService.CHANNEL_CALLS_ID }
        // The call notification carries the system's call category as well as its own channel.
        assertEquals(Notification.CATEGORY_CALL, call.category)
        // Every notification, whether general or call, opens MainActivity; the PendingIntent
        // shadow exposes the Intent it wraps.
        posted.forEach { assertEquals(MainActivity::class.java.name, shadowOf(it.contentIntent).savedIntent.component?.className) }
    }
}

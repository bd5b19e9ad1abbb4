/*
 * Covers yard rules that run without the UI. parseRlt400Frame turns scale frames into whole
 * kilograms, and the offline queue keeps a size limit. flushAll sorts actions by the server's
 * answer and leaves untouched any action added during a flush. BluetoothScaleReader stays
 * connected when an older connection ends after a newer one has started. The network tests point
 * the shared ApiClient at an OkHttp MockWebServer on the loopback address. The Bluetooth test uses
 * Robolectric's shadow devices and sockets, and it polls with deadlines because the reader works
 * on its own threads.
 */
package pro.zaldetra.m1.yard

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothSocket
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.InetAddress
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.OfflineQueueStore
import pro.zaldetra.m1.hardware.BluetoothScaleReader
import pro.zaldetra.m1.hardware.ScaleFrame
import pro.zaldetra.m1.hardware.parseRlt400Frame

@RunWith(AndroidJUnit4::class)
class YardRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun scaleFramesGiveWholeKilogramsAndTheirStability() {
        // Control characters and line endings around the frame are dropped, while the raw field
        // keeps the inner text; +0012340kg gives 12340 kg, stable because of the ST marker.
        assertEquals(ScaleFrame(12340, true, "kg", "ST,GS,+0012340kg"), parseRlt400Frame("\u0002ST,GS,+0012340kg\u0003\r\n"))
        assertFalse("an unstable marker wins", parseRlt400Frame("US,GS,+0012340kg")!!.stable)
        assertTrue("a bare number is stable", parseRlt400Frame("18450 kg")!!.stable)
        // A W: label with no unit still parses, but it is reported unstable.
        assertFalse(parseRlt400Frame("W: 18450")!!.stable)
        // Pounds are converted and rounded to whole kilograms, so 25 lb, about 11.34 kg, gives 11,
        // while the unit field keeps lb.
        assertEquals(ScaleFrame(11, true, "lb", "25 lb"), parseRlt400Frame("25 lb"))
        // Tonnes convert by 1000: 1.5 t gives 1500 kg.
        assertEquals(1500, parseRlt400Frame("ST 1.5 t")!!.weightKg)
        // A negative weight, text with no number and a bare line ending all give null.
        listOf("-3.5kg", "ERR", "\r\n").forEach { assertNull(it, parseRlt400Frame(it)) }
    }

    @Test
    fun queueKeepsTheNewestFifty() {
        val queue = OfflineQueueStore(context)
        // enqueue returns the size after adding, and the 51st add still returns 50 because the
        // oldest entry, p0, is dropped.
        repeat(51) { assertEquals(minOf(it + 1, 50), queue.enqueue("p$it", "/x", JSONObject())) }
        assertEquals("p1", queue.list().first().labelAr)
    }

    @Test
    fun flushSendsEachActionOnceAndKeepsWhatTheServerCouldNotTake() {
        val web = MockWebServer()
        // Responses are served in order: 200 for a, 400 for b and 503 for c.
        web.enqueue(MockResponse().setResponseCode(200).setBody("{}"))
        web.enqueue(MockResponse().setResponseCode(400))
        web.enqueue(MockResponse().setResponseCode(503))
        // Port 0 lets the system pick a free port on the loopback address.
        web.start(InetAddress.getLoopbackAddress(), 0)
        val api = ApiClient.getInstance(context).apply { setServerUrl(web.url("/").toString()) }
        val queue = OfflineQueueStore(context)
        queue.enqueue("a", "/api/a", JSONObject().put("n", 1))
        // This path has no leading slash, yet the request arrives at /api/b, so relative paths are
        // joined to the server URL.
        queue.enqueue("b", "api/b", JSONObject().put("n", 2))
        queue.enqueue("c", "/api/c", JSONObject().put("n", 3))
        // The first action's queue id is sent as its Idempotency-Key, so the server can recognise
        // a repeated send.
        val firstId = queue.list().first().id

        // The pair is synced and still queued: the 200 counts as synced, the 400 is removed
        // without counting, and the 503 stays.
        assertEquals("synced 1; the 400 is dropped, the 503 kept", 1 to 1, runBlocking { queue.flushAll(api) })
        val first = web.takeRequest()
        assertEquals("/api/a", first.path)
        assertEquals(firstId, first.getHeader("Idempotency-Key"))
        assertEquals("""{"n":1}""", first.body.readUtf8())
        val second = web.takeRequest()
        assertEquals("/api/b", second.path)
        assertEquals("the first answer was closed, so its connection is used again", 1, second.sequenceNumber)
        assertEquals(listOf("c"), queue.list().map { it.labelAr })

        web.shutdown()
        // With the server shut down, the remaining action cannot be sent and is kept, giving 0
        // synced and 1 left.
        assertEquals("an unreachable server keeps it queued", 0 to 1, runBlocking { queue.flushAll(api) })
        assertEquals(1, queue.count())
    }

    @Test
    fun anActionQueuedWhileAFlushRunsStaysQueued() {
        val queue = OfflineQueueStore(context)
        val web = MockWebServer()
        // The dispatcher queues an action while the first request is being answered, that is, in
        // the middle of flushAll.
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                queue.enqueue("late", "/api/late", JSONObject())
                return MockResponse().setResponseCode(200)
            }
        }
        web.start(InetAddress.getLoopbackAddress(), 0)
        val api = ApiClient.getInstance(context).apply { setServerUrl(web.url("/").toString()) }
        queue.enqueue("a", "/api/a", JSONObject())

        // Only a is sent and nothing is left from the actions flushed; the late one is neither
        // sent nor removed.
        assertEquals(1 to 0, runBlocking { queue.flushAll(api) })
        assertEquals(listOf("late"), queue.list().map { it.labelAr })
        web.shutdown()
    }

    @Test
    fun theEndOfAnOldScaleConnectionLeavesTheNewOneConnected() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Robolectric hands out one socket for every connection; a fresh one is made for each here.
        fun nextSocket(): BluetoothSocket {
            ShadowBluetoothDevice.reset()
            return ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        }
        // A local polling wait, because the reader connects on its own thread and no Compose rule
        // is present here.
        fun waitFor(condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 5_000
            while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertTrue(condition())
        }
        val reader = BluetoothScaleReader(context)
        // Each socket is made just before its connectSpp call, so the old and new connections use
        // distinct socket objects.
        val old = nextSocket()
        reader.connectSpp("00:11:22:AA:BB:CC")
        waitFor { reader.isConnected.value }
        val new = nextSocket()
        reader.connectSpp("00:11:22:AA:BB:CC")
        waitFor { new.isConnected && reader.isConnected.value }

        // The old connection's stream ends only now, after the new one is up.
        shadowOf(old).inputStreamFeeder.close()
        // A fixed pause gives the old connection's reading time to wind down; the new one must
        // still report connected afterwards.
        Thread.sleep(500)
        assertTrue(new.isConnected && reader.isConnected.value)
        // Disconnecting releases the reader's connection so no thread outlives the test.
        reader.disconnect()
    }
}

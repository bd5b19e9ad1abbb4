/*
 * Robolectric Compose tests that drive the scale, control-room, tank, maintenance and safety
 * screens as signed-in demo users. Each one checks both the app's state and what reached the stub
 * server. A test signs in, opens a tab, fills fields found by their labels and clicks. It then
 * waits on state until the view model shows the action, and reads the server's store by a field
 * value to check the stored record. Scrolling to a text in the screen's vertical list also works
 * as a check that the text is listed, because the scroll fails when no item matches.
 */
package pro.zaldetra.m1.yard

import android.Manifest
import android.bluetooth.BluetoothManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.simulateScaleReading

class YardScreensTest : AppTest() {
    /** Scrolls the screen's list (the vertical lazy one) until an item shows [text]. */
    private fun scrollTo(text: String) {
        // Only the vertical lazy list matches here. A horizontal lazy list also offers
        // scroll-to-index but defines the horizontal axis range instead, and onNode fails if more
        // than one node matches.
        compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText(text, substring = true))
        // Lets the scroll's recomposition settle so the found item is in the tree before the next
        // lookup.
        compose.waitForIdle()
    }

    private fun fill(label: String, text: String) {
        // Lazy lists compose only items near the viewport, so the field is scrolled into view
        // before typing, or it may not be in the tree at all.
        scrollTo(label)
        type(label, text)
    }

    /**
     * Gives the first record in the collection whose field, read as a string, equals value, or
     * null when no record does.
     */
    private fun stored(collection: String, field: String, value: String) =
        server.store.list(collection).firstOrNull { it.optString(field) == value }

    private fun openScale(role: String = "u_clerk") {
        signInAs(role)
        openTab(AppNavTab.SCRAP_SCALE)
        // Waiting for the reading header makes sure the scale screen has loaded before anything is
        // clicked on it.
        waitForText("قراءة الميزان")
    }

    private fun simulateReading() {
        click("ربط الميزان")
        click("قراءة تجريبية")
        // 18450 kg is the gross weight these tests expect from the demo reading, and every net
        // weight checked below is derived from it.
        waitFor { state.weighbridgeYard?.liveScale?.weightKg == 18450 }
    }

    @Test
    fun simulatedReadingFillsTheWeightAndTheSavedTicketIsListed() {
        openScale()
        simulateReading()
        scrollTo("تذكرة شراء خردة")
        scrollTo("الوزن القائم")
        // The gross-weight field must show the live reading before the other fields are filled.
        waitFor { compose.onAllNodes(hasSetTextAction() and hasText("18450")).fetchSemanticsNodes().isNotEmpty() }
        fill("رقم اللوحة", "ط ر 5150")
        fill("الوزن الفارغ", "6450")
        fill("Impurity", "2")
        fill("EGP / ton", "9000")
        scrollTo("حفظ تذكرة الشراء")
        click("حفظ تذكرة الشراء")

        waitFor { state.scrapTickets.any { it.truckPlate == "ط ر 5150" } }
        val ticket = stored("scrapPurchases", "truckPlate", "ط ر 5150")!!
        // 18450 gross less 6450 tare gives 12000 kg net. With 2% impurity, 11760 kg are paid at
        // 9000 per ton, which is 105840 EGP, or 10584000 in minor units.
        assertEquals(12000, ticket.getInt("netKg"))
        assertEquals(10_584_000L, ticket.getLong("amountMinor"))
        // Fails unless the saved ticket's number appears in the list.
        scrollTo(ticket.getString("ticketNumber"))
    }

    @Test
    fun firstPassQueuesTheTruckAndSecondPassCompletesIt() {
        openScale()
        simulateReading()
        type("لوحة الشاحنة", "س ص 2020")
        click("تسجيل الوزنة الأولى")
        waitFor { state.weighbridgeYard!!.yardQueue.any { it.truckPlate == "س ص 2020" } }
        assertEquals(18450, stored("yardTickets", "truckPlate", "س ص 2020")!!.getInt("pass1Kg"))

        // Sets a second reading of 6450 kg on the view model directly, as the empty truck's weight
        // on its second pass.
        compose.runOnUiThread { viewModel.simulateScaleReading(6450, "test", null) }
        waitFor { state.weighbridgeYard?.liveScale?.weightKg == 6450 }
        scrollTo("س ص 2020")
        // Each queued truck may have its own second-pass button, so this picks the one under an
        // ancestor that holds this plate's text.
        compose.onNode(hasText("الوزنة الثانية") and hasAnyAncestor(hasAnyChild(hasText("س ص 2020", substring = true)))).performClick()
        fill("شوائب %", "3")
        click("إغلاق التذكرة")

        waitFor { state.weighbridgeYard!!.recentTickets.any { it.truckPlate == "س ص 2020" } }
        val t = stored("yardTickets", "truckPlate", "س ص 2020")!!
        // 18450 less 6450 gives 12000 kg net, and 3% impurity leaves 12000 × 0.97 = 11640 kg
        // payable.
        assertEquals(listOf(12000, 11640), listOf(t.getInt("netKg"), t.getInt("payableKg")))
    }

    @Test
    fun offlinePassIsQueuedCountedAndFlushed() {
        openScale()
        simulateReading()
        click("وضع عدم الاتصال")
        type("لوحة الشاحنة", "م ن 3030")
        click("تسجيل الوزنة الأولى")
        waitForText("في قائمة الانتظار: 1")
        // While offline, the pass is counted in the queue but not yet stored on the server.
        assertEquals(null, stored("yardTickets", "truckPlate", "م ن 3030"))

        click("مزامنة قائمة الانتظار")
        // After syncing, the queue is empty and the truck has reached the yard queue.
        waitFor { state.offlineQueueCount == 0 && state.weighbridgeYard!!.yardQueue.any { it.truckPlate == "م ن 3030" } }
        waitForText("في قائمة الانتظار: 0")
    }

    @Test
    fun pairedBluetoothScaleFrameShowsItsWeight() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // On Android 12 and later, Bluetooth device access needs BLUETOOTH_CONNECT, so it is
        // granted before the app lists devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC")
        shadowOf(device).setName("IRXON")
        // Registering the device as bonded lets the scale picker offer its address, which is
        // clicked below.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setBondedDevices(setOf(device))
        // The UUID is the standard Serial Port Profile one. The scale's frame is written below
        // into this socket's shadow input stream.
        val socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))

        openScale()
        click("ربط الميزان")
        click("00:11:22:AA:BB:CC")
        // The frame carries the weight as +0012340 with a kg suffix and a CR LF ending, and it is
        // expected to show as 12340 kg.
        shadowOf(socket).inputStreamFeeder.apply { write("ST,GS,+0012340kg\r\n".toByteArray()); flush() }
        waitForText("قراءة الميزان: 12340 كجم")
        waitFor { state.weighbridgeYard?.liveScale?.source == "bt578" }
    }

    @Test
    fun manualTelemetryAboveTheLimitRaisesAnAlarm() {
        signInAs("u_plant")
        openTab(AppNavTab.CONTROL_ROOM)
        waitForText("مفاعل التحلل 1")
        scrollTo("تسجيل القراءة")
        type("القراءة", "455")
        click("تسجيل القراءة")
        // The reading 455 is expected to be above the reactor's limit, so an alarm must open.
        waitFor { state.controlRoom!!.openAlarms.isNotEmpty() }
        // Fails unless the alarm's title is listed.
        scrollTo("تجاوز حد حرارة المفاعل — مفاعل التحلل 1")
    }

    @Test
    fun tankDipShowsOnReload() {
        signInAs("u_clerk")
        openTab(AppNavTab.TANKS_PACKS)
        waitForText("تانك الزيت الخام 1")
        fill("مستوى القياس", "150")
        click("تسجيل القياس")
        waitFor { state.tanks.first().currentLevelCm == 150.0 }
        scrollTo("المستوى 150.0 سم • 15000.0 / 30000.0 لتر")
    }

    @Test
    fun workOrderOpenedAndClosedAndMeterReadingShowOnReload() {
        signInAs("u_tech")
        openTab(AppNavTab.MAINTENANCE)
        waitForText("كسارة الإطارات")
        fill("قراءة العداد", "4300")
        click("تسجيل قراءة العداد")
        // Waits until the first machine's hour meter holds the typed value.
        waitFor { state.maintenance!!.machines.first().runtimeHours == 4300.0 }
        scrollTo("عداد التشغيل: 4300.0")

        fill("عنوان العطل", "تسريب زيت الهيدروليك")
        scrollTo("فتح أمر عمل")
        click("فتح أمر عمل")
        waitFor { state.maintenance!!.orders.any { it.title == "تسريب زيت الهيدروليك" } }
        scrollTo("تسريب زيت الهيدروليك • مفتوح")
        click("إغلاق أمر العمل")
        fill("ساعات العمل", "2")
        click("تأكيد الإغلاق")
        waitFor { state.maintenance!!.orders.first().status == "closed" }
        scrollTo("تسريب زيت الهيدروليك • مغلق")
    }

    @Test
    fun safetyEventIsRecordedAndListed() {
        signInAs("u_tech")
        openTab(AppNavTab.HSE)
        type("عنوان الحدث", "انسكاب زيت قرب التانك")
        type("المنطقة", "ساحة التانكات")
        fill("خط العرض", "30.1")
        scrollTo("تسجيل الحدث")
        click("تسجيل الحدث")
        waitFor { state.hseEvents.any { it.title == "انسكاب زيت قرب التانك" } }
        val e = stored("hseEvents", "title", "انسكاب زيت قرب التانك")!!
        // Zone and latitude are compared as one pair, with the latitude stored as a number.
        assertEquals("ساحة التانكات" to 30.1, e.getString("zone") to e.getDouble("latitude"))
        assertFalse(e.has("actions")) // no action typed, none sent
        scrollTo("انسكاب زيت قرب التانك • حادث")
    }
}

/*
 * Tests the plant manager's production screens, including printing, which Robolectric cannot run
 * on its own. Two shadows fill that gap for the print test only: PrintableWebView supplies a print
 * adapter that does nothing, and RecordingPrintManager records each job name in a shared list
 * instead of printing. ProductionTest drives the UI through AppTest's helpers and clickExact. It
 * then reads the resulting orders and quality results from the app state, which is redrawn from
 * the server's replies.
 */
package pro.zaldetra.m1.production

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentAdapter.LayoutResultCallback
import android.print.PrintDocumentAdapter.WriteResultCallback
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Robolectric's WebView makes no print adapter; this one hands out an empty one. */
@Implements(WebView::class)
class PrintableWebView : ShadowWebView() {
    @Implementation
    protected fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        // Both callbacks are left unused, so no layout or page is ever produced. The test only
        // needs the code to reach PrintManager.print.
        override fun onLayout(o: PrintAttributes?, n: PrintAttributes?, c: CancellationSignal?, cb: LayoutResultCallback?, e: Bundle?) = Unit
        override fun onWrite(p: Array<out PageRange>?, d: ParcelFileDescriptor?, c: CancellationSignal?, cb: WriteResultCallback?) = Unit
    }
}

/** Robolectric has no print service; this print manager records the jobs it is given. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    protected fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        // jobs lives in the companion object, so every instance shares it and keeps adding to the
        // same list.
        jobs += printJobName
        // No PrintJob is created, so callers get null.
        return null
    }

    companion object {
        val jobs = mutableListOf<String>()
    }
}

/** Plant setup, production orders, standards and the quality lab, as the plant manager uses them. */
class ProductionTest : AppTest() {

    private fun clickExact(text: String) {
        // Waits until at least one node carries exactly this text. onNodeWithText then requires a
        // single match, so the click fails if the text appears more than once on screen.
        waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /**
     * first throws if no order has that id, which fails the test at the lookup.
     */
    private fun order(id: String) = state.productionOrders.first { it.id == id }

    @Test
    fun setupChecklistShowsItsProgress() {
        signInAs("u_plant")
        openTab(AppNavTab.PLANT_SETUP)
        waitForText("نسبة الإنجاز: 67%")
        waitForText("لم يكتمل تجهيز المصنع بعد")
        waitForText("○ ربط الحساسات بغرفة التحكم (إلزامي)")
    }

    @Test
    fun orderRunsFromStartToCloseAndEachChangeShowsOnReload() {
        signInAs("u_plant")
        openTab(AppNavTab.PRODUCTION_ORDERS)
        click("تشغيل الأمر")
        type("وزن المدخلات", "4200")
        clickExact("بدء")
        waitForText("المدخل: 4,200 كجم")
        // PO-501 heads the list, so its buttons come first.
        click("المرحلة التالية")
        clickExact("تسجيل المرحلة")
        waitForText("المرحلة: تحميل الخامة")
        click("تسليم وردية")
        type("من وردية", "A")
        type("إلى وردية", "B")
        type("ملاحظات التسليم", "المفاعل مستقر")
        clickExact("تسجيل التسليم")
        waitForText("ملاحظات: المفاعل مستقر")
        click("إنهاء الأمر")
        type("وزن المخرجات", "3900")
        clickExact("إغلاق")
        // The loss is input minus output: 4,200 − 3,900 = 300 kg, and 300 / 4,200 is 7.14%.
        waitForText("المخرج: 3,900 كجم • الفاقد: 300 كجم (7.14%)")

        // Every card above was redrawn from the orders the server sent back after each change.
        val po = order("po_501")
        assertEquals("closed", po.status)
        assertEquals(4200, po.inputKg)
        // The single stage step recorded above leaves currentStage at loading.
        assertEquals("loading", po.currentStage)
        assertEquals("المفاعل مستقر", po.notes)
        assertEquals(listOf("output_item_default" to 3900), po.outputs.map { it.itemId to it.qtyKg })
    }

    @Test
    @Config(shadows = [PrintableWebView::class, RecordingPrintManager::class])
    fun printingAnOrderLoadsItsPageWithTheSessionAndReachesThePrintManager() {
        signInAs("u_plant")
        openTab(AppNavTab.PRODUCTION_ORDERS)
        click("طباعة")
        // activePrintWebView is a top-level property of the helper file, so it compiles to a
        // static field on the file's Kt class. That is why reflection reads it with a null
        // receiver.
        val field = Class.forName("pro.zaldetra.m1.ui.components.PrintDocumentHelperKt").getDeclaredField("activePrintWebView")
        field.isAccessible = true
        val webView = field.get(null) as WebView
        val url = server.url + "/app/plant/production/po_501/print"
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val cookie = CookieManager.getInstance().getCookie(server.url)
        // The cookie itself is the failure message. It must carry the sid session so that the
        // print page loads as the signed-in user.
        assertTrue(cookie, cookie.startsWith("sid="))
        // Robolectric's WebView loads nothing: the page is fetched here with the WebView's cookie,
        // and the WebView is told it finished, as a real one would.
        val page = OkHttpClient().newCall(Request.Builder().url(url).header("Cookie", cookie).build()).execute()
        assertTrue(page.body!!.string().contains("أمر إنتاج PO-501"))
        // onPageFinished has to run on the UI thread. It is the call that makes the app hand the
        // page to PrintManager, whose recorded job name is checked next.
        compose.runOnUiThread { webView.webViewClient.onPageFinished(webView, url) }
        // The job name is the order's title, the same text the fetched page contains.
        assertEquals(listOf("أمر إنتاج PO-501"), RecordingPrintManager.jobs)
    }

    @Test
    fun standardsShowTheirCostsAndOutputs() {
        signInAs("u_plant")
        openTab(AppNavTab.PRODUCTION_STANDARDS)
        waitForText("STD-TYRE (إصدار 2) — تحلل حراري للإطارات")
        waitForText("الكهرباء: 450.00 ج.م/طن")
        waitForText("• PYRO-OIL: 45.00% — منتج رئيسي • صافي القيمة: 12,000.00 ج.م/طن")
    }

    @Test
    fun resultRecordedForAnOrdersItemShowsAndItsLotIsReleased() {
        signInAs("u_plant")
        openTab(AppNavTab.QUALITY)
        // Both the quality data and the production orders must be loaded before the form can list
        // PO-495.
        waitFor { state.qualityData != null && state.productionOrders.isNotEmpty() }
        click("تسجيل نتيجة فحص")
        clickExact("PO-495")
        clickExact("PYRO-OIL")
        type("الكثافة", "0.9")
        type("نسبة الماء", "0.4")
        type("نقطة الوميض", "52")
        clickExact("حفظ النتيجة")
        waitFor { compose.onAllNodesWithText("مطابق").fetchSemanticsNodes().isNotEmpty() }
        click("إفراج عن اللوط")
        // Two results must be released: the one just recorded and one already in the data.
        waitFor { state.qualityData!!.results.count { it.status == "released" } == 2 }
        // The new result is identified by its order and by the 0.9 density typed above.
        val released = state.qualityData!!.results.first { it.orderId == "po_495" && it.values["density"] == 0.9 }
        assertEquals("released", released.status)
        waitFor { compose.onAllNodesWithText("تم الإفراج").fetchSemanticsNodes().size == 2 }
    }
}

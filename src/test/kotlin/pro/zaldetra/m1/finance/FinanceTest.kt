/*
 * Each test signs in, opens a tab through AppTest's helpers and acts through visible labels. It
 * then checks the screen and the view model's state and, for saved data, what a refresh or the
 * server's store returns. One test takes the server's sessions away to check a refused request,
 * and one sets Robolectric's media player so that playback can start.
 */
package pro.zaldetra.m1.finance

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Deals, the chart of accounts, the advisor and help and support as a user does them, against the seed of stubs/seed/finance.json (company comp_4). */
class FinanceTest : AppTest() {

    /** Scrolls the deal's detail dialog, a list in the newest window, to [text]. */
    private fun scrollDetailTo(text: String) {
        // The last scrollable node belongs to the newest window, the detail dialog, and the match
        // is a substring one.
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text, substring = true))
        // This waits so that the items scrolled in are composed before the next lookup.
        compose.waitForIdle()
    }

    @Test
    fun dealsShowWithTheirSummaryAndAPresetOrDateRangeNarrowsThem() {
        signInAs("u_finance")
        openTab(AppNavTab.DEALS)
        waitForText("عدد الصفقات: 4")
        waitForText("حديد تسليح 12 مم")
        click("آخر 30 يوماً")
        waitForText("عدد الصفقات: 1")
        assertEquals(listOf("deal_rebar"), state.deals.map { it.id })
        // LocalDate.toString gives yyyy-MM-dd, and the range runs from 100 to 10 days before
        // today; it must leave the cement deal alone and drop the deal the preset kept.
        type("من تاريخ", LocalDate.now().minusDays(100).toString())
        type("إلى تاريخ", LocalDate.now().minusDays(10).toString())
        click("تطبيق")
        waitFor { state.deals.map { it.id } == listOf("deal_cement") }
        waitForText("أسمنت بورتلاندي")
        assertTrue(gone("حديد تسليح 12 مم"))
    }

    @Test
    fun aDealsDetailShowsItsSectionsAndTwoSavedPartnersComeBackOnReload() {
        signInAs("u_finance")
        openTab(AppNavTab.DEALS)
        click("حديد تسليح 12 مم")
        waitForText("الاستلامات في المخازن")
        // The cancelled freight stays listed, marked.
        waitForText("(ملغاة)")
        scrollDetailTo("مطابق لكارت الصنف")
        waitForText("فواتير INV-7001")
        scrollDetailTo("حفظ الشركاء")
        waitForText("مخزن العبور: 30.0 وحدة")
        // Each partner is typed and added before the next one reuses the same fields.
        type("اسم الشريك", "سامح فؤاد")
        type("الحصة %", "30")
        click("إضافة شريك")
        type("اسم الشريك", "هدى كمال")
        type("الحصة %", "20")
        click("إضافة شريك")
        click("حفظ الشركاء")
        // Shares of 30 and 20 add up to the 50.0% the summary must show after the refresh.
        waitFor { state.deals.first { it.id == "deal_rebar" }.partners.size == 2 }
        // Closing, refreshing and reopening checks that the partners come back after a reload, not
        // just from the open dialog.
        click("إغلاق")
        click("تحديث")
        waitForText("شركاء: 2 بحصة 50.0%")
        click("حديد تسليح 12 مم")
        waitForText("الاستلامات في المخازن")
        scrollDetailTo("حفظ الشركاء")
        waitForText("سامح فؤاد: 30.0%")
        waitForText("هدى كمال: 20.0%")
    }

    @Test
    fun bothTreesShowSearchNarrowsThemAStatementOpensAndANewItemAppearsUnderItsParentOnceNamed() {
        signInAs("u_finance")
        openTab(AppNavTab.CHART_OF_ACCOUNTS)
        waitForText("دعاية وإعلان")
        waitFor { state.chartRevenueTree?.roots?.size == 2 }
        click("نقل وشحن")
        waitForText("كشف حساب 5101 نقل وشحن")
        waitForText("JE-2101")
        click("إغلاق")
        type("بحث بالاسم أو الكود", "إدارية")
        // The search narrows both trees: the expense tree keeps only ce_53 and the revenue tree
        // keeps nothing.
        waitFor { state.chartTree?.roots?.map { it.id } == listOf("ce_53") }
        assertTrue(gone("دعاية وإعلان"))
        assertEquals(0, state.chartRevenueTree!!.roots.size)
        compose.onNodeWithContentDescription("إضافة بند تحت مصروفات إدارية وعمومية").performClick()
        click("حفظ البند")
        // Saving with no name must show a required-field toast that names nameAr.
        waitForToast("الحقل مطلوب: nameAr")
        type("اسم البند", "صيانة المكتب")
        click("حفظ البند")
        waitForText("5303 صيانة المكتب")
        // The named item must be the last child of the single remaining root.
        assertEquals("صيانة المكتب", state.chartTree!!.roots.single().children.last().nameAr)
    }

    @Test
    fun aQuestionIsAnsweredFromTheStoredFiguresAndTheAnswerPlays() {
        // Every media source reports 60,000 ms and no preparation delay, so playing the answer can
        // start and the stop label can appear.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        signInAs("u_finance")
        openTab(AppNavTab.ADVISOR)
        click("كم رصيد الخزينة والبنوك؟")
        waitForText("رصيد الخزينة الرئيسية 184,500.00 ج.م")
        click("استمع للإجابة")
        waitForText("إيقاف الصوت")
        // The next user starts without these answers.
        signInAs("u_sales")
        openTab(AppNavTab.ADVISOR)
        // Signing in as another user must leave none of the previous answers on screen.
        assertTrue(gone("184,500.00"))
    }

    @Test
    fun aSalesManagersMoneyQuestionIsBlockedAndAnUnknownSubjectFallsBack() {
        signInAs("u_sales")
        openTab(AppNavTab.ADVISOR)
        type("اكتب سؤالك", "كم رصيد الخزينة؟")
        click("إرسال")
        waitForText("محجوبة: خارج صلاحيات دورك")
        type("اكتب سؤالك", "ما حالة الطقس اليوم؟")
        click("إرسال")
        waitForText("إجابة عامة")
        val answers = state.advisorMessages.filter { it.sender == "advisor" }
        // The pairs are (blockedByRbac, isFallback) for each advisor answer in order: the first
        // answer is blocked, and the second falls back without being blocked.
        assertEquals(listOf(true to false, false to true), answers.map { it.blockedByRbac to it.isFallback })
        assertTrue(gone("184,500.00"))
    }

    @Test
    fun anInquiryWithNotesIsStoredOnTheServer() {
        signInAs("u_finance")
        openTab(AppNavTab.HELP)
        click("الدعم والاستفسارات")
        click("طلب صلاحية")
        click("عاجلة")
        click("إرسال الاستفسار")
        // The toast is read straight after the click with no wait, so the empty-notes check must
        // show it at once.
        assertEquals("اكتب تفاصيل الاستفسار أولاً", ShadowToast.getTextOfLatestToast())
        type("تفاصيل الاستفسار", "أحتاج صلاحية اعتماد السندات")
        // Refused (the session has ended on the server): the notes stay and nothing says it was sent.
        val sessions = server.sessions.toMap()
        server.sessions.clear()
        click("إرسال الاستفسار")
        waitForToast("انتهت الجلسة، سجّل الدخول من جديد")
        // With the session refused, the sent message must not show; the resend below types
        // nothing, so the notes typed above must survive.
        assertTrue(gone("تم إرسال استفسارك"))
        server.sessions.putAll(sessions)
        click("إرسال الاستفسار")
        waitFor { server.store.list("helpInquiries").isNotEmpty() }
        val inquiry = server.store.list("helpInquiries").single()
        // The stored inquiry must carry the chosen type and priority and the notes as typed.
        assertEquals(listOf("طلب صلاحية", "عاجلة", "أحتاج صلاحية اعتماد السندات"), listOf("type", "priority", "notes").map(inquiry::optString))
        waitForText("تم إرسال استفسارك")
    }
}

/*
 * Exercises the quick screen end to end. Each test signs in as a role, waits for the quick
 * payload, fills one action's form, posts it and reads the result card. It then goes back and
 * checks that the reloaded home, completion, approvals or plant data reflect the change. The
 * helpers wrap Compose test lookups: tap and seen scroll a lazy list before acting, choose opens a
 * picker and selects an option, and exact clicks the first exact match. The checks read the app
 * state and, in one case, the server's store.
 */
package pro.zaldetra.m1.quick

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** The quick path: each action's form posted to the stand-in, its result card, and pending approvals. */
class QuickTest : AppTest() {
    /**
     * Matches on substrings, so a label inside a longer line still counts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Scrolls the open list to [text] and taps it. */
    private fun tap(text: String) {
        // Waits for a list that can scroll to an index, because items off screen in a lazy list
        // are not in the tree until scrolled to.
        waitFor { compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() }
        // onNode needs exactly one such list on screen, otherwise it fails.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
        click(text)
    }

    /** Scrolls the open list to [text] once the data is loaded; fails when the list has no such text. */
    private fun seen(text: String) {
        // Waits for loading to end, so that the list holds the reloaded data before it is
        // searched.
        waitFor { !state.isLoading }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
    }

    private fun choose(label: String, option: String) {
        tap(label)
        click(option)
    }

    /**
     * Unlike the substring helpers, this takes the first node whose text matches exactly, which
     * picks one when several nodes carry the same label.
     */
    private fun exact(text: String) = compose.onAllNodesWithText(text).onFirst().performClick().also { compose.waitForIdle() }

    private fun openQuick(role: String) {
        signInAs(role)
        openTab(AppNavTab.QUICK)
        // The quick tab is only usable once a payload with enabled true has arrived.
        waitFor { state.quickData?.enabled == true }
    }

    @Test
    fun aSaleOfTwoPricedItemsListsTheDocumentsTheServerMade() {
        openQuick("u_sales")
        tap("بضاعة طلعت لعميل")
        choose("اختر العميل", "شركة النيل للمقاولات")
        val plus = compose.onAllNodesWithText("+")
        plus[0].performClick()
        plus[0].performClick()
        // Two taps on the first item and one on the second give quantities of 2 and 1.
        plus[1].performClick()
        val prices = compose.onAllNodes(hasSetTextAction() and hasText("سعر الوحدة", substring = true))
        prices[0].performTextReplacement("85")
        prices[1].performTextReplacement("31000")
        click("سجّل")
        waitForText("تم تسجيل البيع")
        waitForText("إذن تسليم DN-")
        waitForText("فاتورة INV-")
        // 2 × 85 + 1 × 31,000 = 31,170.00, so the sale was priced with the typed unit prices.
        waitForText("بإجمالي 31,170.00 ج.م")
        val note = server.store.list("quick/dailyContext/recentDeliveryNotes").first()
        // The newest delivery note in the server's store has one line per item.
        assertEquals(2, note.getJSONArray("lines").length())
        click("رجوع")
        // Back clears the result, and the reloaded home lists the new sales invoice first.
        waitFor { state.quickResult == null && state.quickData?.home?.myRecentDocuments?.first()?.typeLabel == "فاتورة بيع" }
        waitForText("سجّل اللي حصل")
    }

    @Test
    fun aSaleToANewCustomerIsFiledUnderItsNameAndTakesItsQtyFromStock() {
        openQuick("u_sales")
        tap("بضاعة طلعت لعميل")
        click("+ عميل جديد")
        type("الاسم", "ورشة النور")
        type("الهاتف", "01100000011")
        click("إضافة")
        // The item's stock balance is shown before any quantity is added.
        waitForText("الرصيد: 400.0")
        repeat(3) { compose.onAllNodesWithText("+")[0].performClick() }
        click("سجّل")
        waitForText("تم تسجيل البيع")
        click("رجوع")
        // The new customer's name appears on the home list after the reload.
        seen("ورشة النور")
        tap("بضاعة طلعت لعميل")
        // Three units were sold, so on the reopened form the balance falls from 400.0 to 397.0.
        waitForText("الرصيد: 397.0")
    }

    @Test
    fun aCollectedChequeIsNoLongerNeededNow() {
        openQuick("u_finance")
        seen("شيك CHQ-7781 ينتظر التحصيل")
        tap("تحصيل شيك")
        choose("اختر الشيك", "CHQ-7781")
        click("سجّل")
        waitForText("تم تحصيل الشيك")
        click("رجوع")
        // The collected cheque drops off the needed-now list after the reload.
        waitFor { state.quickData?.home?.neededNow?.none { "CHQ-7781" in it.title } == true }
    }

    @Test
    fun bankStatementLinesWaitForApprovalWithTheirAmounts() {
        openQuick("u_finance")
        tap("كشف حساب البنك")
        choose("لم يتم الاختيار", "البنك الأهلي")
        type("النص الممسوح", "تحويل وارد 12,500.50\nرسوم خدمة 35")
        click("سجّل")
        waitForText("تم استيراد مسودة التسوية البنكية")
        click("رجوع")
        tap("اعتمادات معلقة")
        seen("12,500.50 ج.م")
        // Each line of the scanned text becomes a pending entry with its own amount, and 35 is
        // shown as 35.00.
        seen("35.00 ج.م")
    }

    @Test
    fun aSaleWithoutItsCustomerShowsTheServersMessage() {
        openQuick("u_sales")
        tap("بضاعة طلعت لعميل")
        compose.onAllNodesWithText("+")[0].performClick()
        click("سجّل")
        waitForToast("الحقل مطلوب: partyId")
        assertNull(state.quickResult)
        // No result card appears and the customer picker is still on screen, so the form was kept.
        assertTrue(shown("اختر العميل"))
    }

    @Test
    fun moneyReceivedIsRecordedOnTheCustomersAccount() {
        openQuick("u_owner")
        tap("استلمت فلوس")
        choose("اختر العميل", "مؤسسة الأمل للتوريدات")
        type("المبلغ بالجنيه", "1500")
        click("سجّل")
        waitForText("تم تسجيل التحصيل")
        waitForText("تحت الحساب")
        click("رجوع")
        // 1,500 pounds are stored as 150000 hundredths on the customer's account.
        waitFor { state.quickData?.completion?.onAccount?.any { it.partyName == "مؤسسة الأمل للتوريدات" && it.remainingMinor == 150000L } == true }
    }

    @Test
    fun onAccountMoneyIsAllocatedToTheCustomersOpenInvoice() {
        openQuick("u_finance")
        tap("توزيع على INV-0310")
        // The confirmation may arrive in state.toastMessage or as a platform toast, so the test
        // checks both.
        waitFor { listOfNotNull(state.toastMessage, ShadowToast.getTextOfLatestToast()).any { it.endsWith("على الفاتورة INV-0310") } }
        waitFor { state.quickData?.completion?.onAccount?.none { it.voucherNumber == "RV-0077" } == true }
        // 750000 hundredths, that is 7,500.00, remain on the invoice after the allocation.
        assertEquals(750000L, state.quickData?.openInvoices?.single()?.remainingMinor)
    }

    @Test
    fun aStockCorrectionGoesToApproval() {
        openQuick("u_store")
        tap("تصحيح إذن مخزني")
        exact("إذن تسليم")
        choose("اختر الإذن المرحل", "DN-0201")
        choose("اختر الصنف من الإذن", "أسمنت بورتلاندي")
        type("الكمية", "45")
        choose("تصنيف السبب", "خطأ في الكمية")
        type("سبب المستند", "استلم العميل 45 شيكارة")
        click("سجّل")
        waitForText("تم إرسال التصحيح للاعتماد")
        waitForText("التصحيح ينتظر اعتماد المدير")
        // The correction now waits among the pending approvals.
        waitFor { state.quickData?.dailyContext?.pendingApprovals?.any { it.kind == "stock_correction" } == true }
    }

    @Test
    fun anApprovedPendingItemIsGoneOnReload() {
        openQuick("u_finance")
        tap("اعتمادات معلقة")
        waitForText("مرتجع RT-0005")
        exact("اعتماد")
        waitForText("تم البت في الاعتماد")
        click("رجوع")
        tap("اعتمادات معلقة")
        waitForText("طرف جديد: ورشة الفتح")
        // The approved return is gone, while the other pending party is still listed.
        assertFalse(shown("RT-0005"))
    }

    @Test
    fun aPlantUserStartsAnOrderAndClosesOneWhoseHeldOutputPassesQuality() {
        openQuick("u_plant")
        waitForText("نبض المصنع اليوم")
        tap("ابدأ أمر إنتاج")
        waitForText("STD-TYRE")
        click("حسب وزن الدخل")
        type("الكمية", "3000")
        click("سجّل")
        waitForText("تم بدء أمر الإنتاج")
        waitForText("STD-TYRE · 3000 كجم")
        click("رجوع")

        tap("اقفل أمر إنتاج")
        choose("أمر الإنتاج", "MO-0450")
        type("زيت تحلل حراري", "1700")
        click("سجّل")
        waitForText("تم إقفال أمر الإنتاج")
        click("رجوع")
        // These figures fit 1,700 kg out of a 4,000 kg input: 2,300 kg lost is 57.5%, and the
        // yield is 42.5% against the standard's 45.0%.
        waitForText("الفاقد اليوم: 57.5% (2300 كجم)")
        waitForText("عائد زيت تحلل حراري: 42.5% مقابل 45.0%")

        tap("نتيجة فحص جودة")
        choose("أمر الإنتاج / الدفعة", "MO-0450")
        choose("الصنف المفحوص", "زيت تحلل حراري")
        exact("مطابق")
        click("سجّل")
        waitForText("تم تسجيل فحص الجودة")
        waitForText("زيت تحلل حراري: مطابق")
        click("رجوع")
        // Passing quality clears the held outputs, and the closed order leaves the plant's open
        // orders.
        waitFor { state.quickData?.completion?.qcHoldOutputs?.isEmpty() == true }
        assertTrue(state.quickData?.plantContext?.openOrders?.none { "MO-0450" in it.name } == true)
    }
}

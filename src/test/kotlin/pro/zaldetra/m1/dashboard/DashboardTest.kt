/*
 * Drives the app through AppTest's helpers, reading the screen's text and the view model's state,
 * and reading the server's store where a change must reach it. Every test starts with signInAs.
 * The role test first moves the user into comp_5 so that it can check the switch stays in that
 * company.
 */
package pro.zaldetra.m1.dashboard

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** The dashboard per role, notifications, the documentary cycle, company and role switching. */
class DashboardTest : AppTest() {
    /**
     * This is a substring match over every node, so part of a longer label counts.
     */
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Whether the last node with [text] (the topmost window's) is drawn bold. */
    private fun isBold(text: String): Boolean {
        val layouts = mutableListOf<TextLayoutResult>()
        // This runs the node's text-layout action, which fills the list; here the text must match
        // exactly, unlike in shown.
        compose.onAllNodesWithText(text).onLast().fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // single() fails if the node yields anything other than exactly one layout.
        return layouts.single().layoutInput.style.fontWeight == FontWeight.Bold
    }

    @Test
    fun eachRoleSeesItsOwnShortcutsAndFiguresAndAShortcutOpensItsTab() {
        signInAs("u_finance")
        waitForText("التحصيلات هذا الشهر")
        // The finance dashboard must lack a label that u_plant's dashboard shows below, and
        // u_plant's must lack the finance labels.
        assertFalse(shown("قائمة الجاهزية"))
        click("ربحية كل صفقة")
        waitFor { state.selectedTab == AppNavTab.DEALS }

        signInAs("u_plant")
        waitForText("كفاءة التشغيل")
        waitForText("قائمة الجاهزية")
        assertFalse(shown("التحصيلات هذا الشهر"))
        assertFalse(shown("ربحية كل صفقة"))
    }

    @Test
    fun theNotificationsSheetFiltersUnreadAndApprovalReachesTheServer() {
        signInAs("u_finance")
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        waitForText("رصيد حرج: مواسير PVC")
        // The chip's 3 is the unread total, and the awaited notification is already read, so the
        // filter must drop it.
        click("غير المقروءة (3)")
        waitFor { !shown("رصيد حرج: مواسير PVC") }

        click("اعتماد السعر")
        // One approval must bring the unread count to 2 in the chip, in the state and for ntf-41
        // in the server's store.
        waitForText("غير المقروءة (2)")
        assertEquals(2, state.unreadNotificationsCount)
        assertFalse(server.store.list("notifications").first { it.optString("id") == "ntf-41" }.optBoolean("isUnread"))
    }

    @Test
    fun aDocumentaryStageOpensItsTab() {
        signInAs("u_finance")
        click("الدورة المستندية")
        click("تحويل احتياج العميل إلى طلب شراء داخلي")
        waitFor { state.selectedTab == AppNavTab.PURCHASING && !state.showDocumentaryCycleSheet }
    }

    @Test
    fun switchingCompanyShowsTheOtherCompanysBranding() {
        signInAs("u_owner")
        compose.onNodeWithContentDescription("المزيد").performClick()
        click("تبديل الشركة")
        click("فيردانت سايكل ووركس")
        // The test also waits for isLoading to clear, so that the next click does not land on a
        // screen that is still reloading.
        waitFor { state.userProfile?.companyId == "comp_5" && !state.isLoading }
        click("معلومات الشركة")
        waitForText("مصنع A1:A5، القطاع الصناعي")
    }

    @Test
    fun switchingRoleSignsInAsTheOtherUserInTheSameCompany() {
        signInAs("u_finance")
        compose.runOnUiThread { viewModel.quickLogin("u_finance", "comp_5") }
        waitFor { state.userProfile?.companyId == "comp_5" && !state.isLoading }
        compose.onNodeWithContentDescription("القائمة").performClick()
        click("تبديل الدور")
        waitForText("مدير المبيعات")
        // The current role must be drawn bold and the other not, matching the Bold and Medium
        // weights of the role rows.
        assertEquals(listOf(true, false), listOf("المدير المالي", "مدير المبيعات").map(::isBold))
        click("مدير المبيعات")
        waitForText("ياسر النجار")
        // The role changes while companyId must stay comp_5.
        assertEquals("SALES_MANAGER", state.userProfile?.role)
        assertEquals("comp_5", state.userProfile?.companyId)
    }
}

package pro.zaldetra.m1.dashboard

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Jobs 8-11: the dashboard per role, notifications, the documentary cycle, company and role switching. */
class DashboardTest : AppTest() {
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun eachRoleSeesItsOwnShortcutsAndFiguresAndAShortcutOpensItsTab() {
        signInAs("demo_finance")
        waitForText("التحصيلات هذا الشهر")
        assertFalse(shown("قائمة الجاهزية"))
        click("ربحية كل صفقة")
        waitFor { state.selectedTab == AppNavTab.DEALS }

        signInAs("demo_plant")
        waitForText("كفاءة التشغيل")
        waitForText("قائمة الجاهزية")
        assertFalse(shown("التحصيلات هذا الشهر"))
        assertFalse(shown("ربحية كل صفقة"))
    }

    @Test
    fun theNotificationsSheetFiltersUnreadAndApprovalReachesTheServer() {
        signInAs("demo_finance")
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        waitForText("رصيد حرج: مواسير PVC")
        click("غير المقروءة (3)")
        waitFor { !shown("رصيد حرج: مواسير PVC") }

        click("اعتماد السعر")
        waitForText("غير المقروءة (2)")
        assertEquals(2, state.unreadNotificationsCount)
        assertFalse(server.store.list("notifications").first { it.optString("id") == "ntf-41" }.optBoolean("isUnread"))
    }

    @Test
    fun aDocumentaryStageOpensItsTab() {
        signInAs("demo_finance")
        click("الدورة المستندية")
        click("تحويل احتياج العميل إلى طلب شراء داخلي")
        waitFor { state.selectedTab == AppNavTab.PURCHASING && !state.showDocumentaryCycleSheet }
    }

    @Test
    fun switchingCompanyShowsTheOtherCompanysBranding() {
        signInAs("demo_owner")
        compose.onNodeWithContentDescription("المزيد").performClick()
        click("تبديل الشركة")
        click("فيردانت سايكل ووركس")
        waitFor { state.userProfile?.companyId == "comp_5" && !state.isLoading }
        click("معلومات الشركة")
        waitForText("مصنع A1:A5، القطاع الصناعي")
    }

    @Test
    fun switchingRoleSignsInAsTheOtherUserInTheSameCompany() {
        signInAs("demo_finance")
        compose.runOnUiThread { viewModel.quickLogin("demo_finance", "comp_5") }
        waitFor { state.userProfile?.companyId == "comp_5" && !state.isLoading }
        compose.onNodeWithContentDescription("القائمة").performClick()
        click("تبديل الدور")
        click("مدير المبيعات")
        waitForText("ياسر النجار")
        assertEquals("SALES_MANAGER", state.userProfile?.role)
        assertEquals("comp_5", state.userProfile?.companyId)
    }
}

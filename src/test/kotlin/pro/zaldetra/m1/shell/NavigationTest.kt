/*
 * Checks the app shell: the drawer, how back unwinds open layers, what a role without access sees,
 * logout, and the update dialog. openDrawer and back drive the activity directly. Each waits for
 * Compose to settle before the next step reads state.
 */
package pro.zaldetra.m1.shell

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Moving around (drawer, back, role access, logout) and the update dialog. */
class NavigationTest : AppTest() {
    private fun openDrawer() {
        compose.onNodeWithContentDescription("القائمة").performClick()
        compose.waitForIdle()
    }

    private fun back() {
        // Back goes through the activity's OnBackPressedDispatcher on the UI thread, the same path
        // the system back button takes.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    @Test
    fun theDrawerOpensATabAndBackClosesTheTopmostLayerFirst() {
        signInAs("u_finance")
        openDrawer()
        click("الصفقات والربحية")
        waitFor { state.selectedTab == AppNavTab.DEALS }

        compose.onNodeWithContentDescription("الإشعارات").performClick()
        waitFor { state.showNotificationsSheet }
        back()
        waitFor { !state.showNotificationsSheet }
        // The first back closes only the notifications sheet and leaves the tab as it was. The
        // second back leaves DEALS for the dashboard.
        assertEquals(AppNavTab.DEALS, state.selectedTab)
        back()
        waitFor { state.selectedTab == AppNavTab.DASHBOARD }
    }

    @Test
    fun aTabTheRoleMayNotOpenShowsTheDashboard() {
        signInAs("u_sales")
        openTab(AppNavTab.FINANCE)
        // The sales role may not open finance, so the dashboard shortcuts appear instead.
        waitForText("اختصاراتك حسب صلاحياتك")
    }

    @Test
    fun logoutReturnsToLoginWithEveryCompanyAndEndsTheSessionOnTheServer() {
        signInAs("u_store")
        assertEquals(1, server.sessions.size)
        openDrawer()
        compose.onNodeWithText("تسجيل الخروج").performScrollTo().performClick()
        waitForText("تسجيل الدخول")
        waitFor { server.sessions.isEmpty() }
        waitForText("فيردانت سايكل ووركس")
        // After logout the server session is gone, and the login screen lists both companies
        // again.
        assertEquals(listOf("comp_4", "comp_5"), state.availableCompanies.map { it.id })
    }

    @Test
    fun theUpdateDialogShowsTheServersVersionAndOpensItsLink() {
        signInAs("u_finance")
        openDrawer()
        click("التحقق من التحديثات")
        waitForText("الإصدار 1.3.0")
        compose.onNodeWithText("\u062a\u062d\u062f\u064a\u062b").performClick()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link from the server's update reply is opened as an ACTION_VIEW intent.
        assertEquals("https://m.orbit.example/app/m1-1.3.0.apk", intent.dataString)
        // Opening the link also closes the dialog.
        waitFor { compose.onAllNodesWithText("الإصدار 1.3.0").fetchSemanticsNodes().isEmpty() }
    }
}

/*
 * Drives MainActivity's sign-in screen through Compose against the StubServer that AppTest starts.
 * It covers a wrong and then a right password, a demo role signing in to a chosen company, the
 * brand text shown before and after the server's branding arrives, and the register-request
 * dialog. Fields and buttons are found by their Arabic labels. Each step then waits on visible
 * text or on the view model's state, because every network call completes asynchronously.
 */
package pro.zaldetra.m1.shell

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test
import pro.zaldetra.m1.testing.AppTest

/** Signing in, the register request, and the brand until the server's branding. */
class SignInTest : AppTest() {
    @Test
    fun wrongPasswordShowsTheServersErrorAndTheRightOneReachesTheDashboard() {
        waitForText("تسجيل الدخول")
        type("اسم المستخدم", "finance")
        type("كلمة المرور", "finance-wrong")
        click("تسجيل الدخول")
        // The error text comes from the server's reply, so it appears only after the failed login
        // round trip ends.
        waitForText("اسم المستخدم أو كلمة المرور غير صحيحة")

        // type replaces the field's whole text, so the wrong password needs no clearing first.
        type("كلمة المرور", "finance123")
        click("تسجيل الدخول")
        // The header that shows the user's name and role appears only once sign-in has completed.
        waitForText("منى عبد الله • المدير المالي")
        assertEquals("finance", state.userProfile?.username)
    }

    @Test
    fun aDemoRoleSignsInToThePickedCompany() {
        // The company and role buttons exist only after the demo roles have loaded.
        waitFor { state.demoRoles.isNotEmpty() }
        click("فيردانت سايكل ووركس")
        // The company choice must be confirmed in state before the role is picked, so that sign-in
        // uses comp_5.
        waitFor { state.selectedCompanyId == "comp_5" }
        click("المدير المالي")
        waitForText("منى عبد الله • المدير المالي")
        assertEquals("comp_5", state.userProfile?.companyId)
    }

    @Test
    fun theBrandShowsUntilTheServersBrandingArrives() {
        waitFor { state.availableCompanies.isNotEmpty() }
        waitForText("منظومة أوربت القابضة")
        // With the server unreachable, picking a company keeps the build's brand.
        setServerUrl("http://127.0.0.1:9")
        click("فيردانت سايكل ووركس")
        waitFor { state.selectedCompanyId == "comp_5" }
        waitForText("منظومة أوربت القابضة")
        // Back on the stand-in, the company's own branding replaces it.
        setServerUrl(server.url)
        waitForText("بوابة تشغيل مصانع إعادة التدوير")
        // The brand counts as gone only when no node shows it, so this waits for an empty match
        // rather than for text.
        waitFor { compose.onAllNodesWithText("منظومة أوربت القابضة").fetchSemanticsNodes().isEmpty() }
    }

    private fun setServerUrl(url: String) {
        // The server address field sits on the sign-in screen; saving is confirmed by serverUrl in
        // state equalling the new value.
        type("عنوان الخادم", url)
        compose.onNodeWithContentDescription("حفظ عنوان الخادم").performClick()
        waitFor { state.serverUrl == url }
    }

    @Test
    fun aRegisterRequestReachesTheServer() {
        click("اطلب التسجيل")
        // The dialog's fields come after the login form's in the tree.
        fun dialogField(label: String, text: String) =
            compose.onAllNodes(hasSetTextAction() and hasText(label)).onLast().performTextReplacement(text)
        dialogField("الاسم الكامل", "ليلى حسن")
        dialogField("البريد الإلكتروني", "laila@example.com")
        dialogField("كلمة المرور", "laila-pass")
        click("إرسال الطلب")
        // The request is first checked where it lands, in the server's registerRequests store, and
        // then by the confirmation text.
        waitFor { server.store.list("registerRequests").any { it.optString("email") == "laila@example.com" } }
        waitForText("تم استلام طلب التسجيل")
    }
}

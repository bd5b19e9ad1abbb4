/*
 * Exercises the team collaboration tab end to end for users of one company. A test switches
 * between demo users in mid-run, so that what one user does is checked from another user's
 * session. Each switch quick-logs in, waits for the new role and its channels, and reopens the
 * COLLAB tab. Buttons are found by their exact text, and those inside a scrolling list are
 * scrolled into view before tapping. Results are read from three places: the screen's text, the
 * view model's state, and the StubServer's stored collections.
 */
package pro.zaldetra.m1.team

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.data.MessageType
import pro.zaldetra.m1.testing.AppTest
import pro.zaldetra.m1.ui.AppNavTab

/** Team collaboration, document actions, attached documents and incoming calls as users of company comp_4 do them, on the seed of stubs/seed/team.json. */
class TeamTest : AppTest() {
    /**
     * Waiting for the expected role, not just any signed-in state, makes sure the previous user's
     * session has been replaced; the tab is opened only once channels have loaded.
     */
    private fun openTeamAs(demoRole: String, role: String) {
        waitFor { state.demoRoles.isNotEmpty() }
        compose.runOnUiThread { viewModel.quickLogin(demoRole, "") }
        waitFor { state.userProfile?.role == role && !state.isLoading && state.channels.isNotEmpty() }
        openTab(AppNavTab.COLLAB)
    }

    /** Clicks the first button whose whole text is [text] (in the message list, the newest). */
    private fun press(text: String) {
        // The wait comes first because the button may appear only after a recomposition or a
        // server reply.
        waitFor { compose.onAllNodes(hasClickAction() and hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        val nodes = compose.onAllNodes(hasClickAction() and hasText(text))
        val node = nodes.onFirst()
        // A message's button may lie outside the list's viewport, where a tap would land elsewhere.
        if (hasAnyAncestor(hasScrollAction()).matches(node.fetchSemanticsNode())) node.performScrollTo()
        node.performClick()
        compose.waitForIdle()
    }

    /** Picks a message filter (the bottom bar may hold a tab of the same name). */
    private fun filter(label: String) {
        // Limiting the search to nodes under a scroll-to-index container picks the chip in the
        // filter row instead of a bottom tab with the same label.
        compose.onAllNodes(hasClickAction() and hasText(label) and hasAnyAncestor(hasScrollToIndexAction())).onFirst().performClick()
        compose.waitForIdle()
    }

    /**
     * Permissions are granted on the Application's shadow, so the app's permission checks pass
     * without a dialog.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*permissions)

    @Test
    fun textSentByOneShowsToAnotherOnReload() {
        openTeamAs("u_sales", "SALES_MANAGER")
        type("اكتب رسالة", "الشحنة في الطريق للعميل")
        // The send button has only a content description, so it is found by that and not by text.
        compose.onNode(hasContentDescription("إرسال")).performClick()
        // The message is confirmed on the server before switching users, so the second user's load
        // can include it.
        waitFor { server.store.list("teamMessages").any { it.optString("text") == "الشحنة في الطريق للعميل" } }
        openTeamAs("u_store", "STORE_KEEPER")
        waitForText("الشحنة في الطريق للعميل")
        // For the second user the same message is someone else's, so isMe is false.
        assertFalse(state.messages.last().isMe)
    }

    @Test
    fun voiceNoteAndImageAreStoredWithTheirTypeAndShowAsSuch() {
        grant(Manifest.permission.RECORD_AUDIO)
        openTeamAs("u_store", "STORE_KEEPER")
        press("🎙️")
        // Advancing Robolectric's clock by four seconds between start and stop produces the 0:04
        // duration shown on the voice note.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        press("⏹️")
        waitForText("رسالة صوتية • 0:04")

        type("اكتب رسالة", "الرصيف رقم 3")
        // The text typed beforehand becomes the image's caption, shown after the image emoji.
        press("🖼️")
        val activity = shadowOf(compose.activity)
        // The picker intent is captured instead of being launched; replying RESULT_OK with a
        // content Uri stands for the user's choice.
        val picked = activity.nextStartedActivityForResult
        assertEquals("image/*", picked.intent.type)
        // receiveResult runs on the UI thread, where the activity result is delivered.
        compose.runOnUiThread {
            activity.receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        }
        waitForText("🖼️ الرصيف رقم 3")
        // The last stored message is the image, with its type and attachment Uri kept as given.
        val image = server.store.list("teamMessages").last()
        assertEquals(listOf("IMAGE", "content://media/external/images/media/7"), listOf(image.optString("type"), image.optString("attachmentUri")))
        // The voice note is second from last in state, just before the image.
        assertEquals(MessageType.VOICE, state.messages[state.messages.size - 2].type)
    }

    @Test
    fun operationCodeShowsItsDetailsAndOnlyTheStoreRoleReceivesTheDeliveryNote() {
        openTeamAs("u_sales", "SALES_MANAGER")
        filter("المخازن")
        waitForText("إذن صرف GRN-301")
        waitForText("المخزن: المخزن الرئيسي")
        // The sales manager's press is refused with a toast that names the store keeper as the
        // assigned role.
        press("إثبات الاستلام")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("مخصص لـ أمين المخزن"))
        // Asking the responsible person posts a message tagged with the store keeper role.
        press("اطلب من المسؤول")
        waitForText("📌 أمين المخزن")

        openTeamAs("u_store", "STORE_KEEPER")
        filter("المخازن")
        // The same action pressed by the store keeper succeeds, posting a confirmation message and
        // a toast.
        press("إثبات الاستلام")
        waitForText("📦 تم إثبات الاستلام")
        assertEquals("تم إثبات استلام الشحنة بالمستودع ✓", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun taggedOperationIsMarkedAndTheTaggedFilterKeepsOnlyIt() {
        openTeamAs("u_purchasing", "PURCHASING_MANAGER")
        filter("المشتريات")
        // Tagging offers a choice of tags; pressing the urgent one marks the purchase operation.
        press("🏷️")
        press("عاجل")
        waitForText("🏷️ عاجل")
        filter("الموسومة")
        // Waiting for the filter value in state makes sure the list has been filtered before any
        // nodes are counted.
        waitFor { state.selectedOperationFilter == "TAGGED" }
        waitForText("أمر شراء PO-101")
        assertEquals(0, compose.onAllNodes(hasText("إذن صرف GRN-301", substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun documentFoundByNumberIsAttachedAsACardWhoseConfirmedActionChangesItsStatus() {
        openTeamAs("u_finance", "FINANCE_MANAGER")
        // The document search ignores case, so so-205 finds SO-205; a purpose is picked before
        // attaching and shows as the card's pinned note.
        press("📎")
        type("رقم المستند", "so-205")
        press("بحث")
        click("أمر توريد SO-205")
        press("للاطلاع")
        press("إرفاق")
        waitForText("📌 للاطلاع والمراجعة")
        assertEquals("SO-205", state.messages.last().card?.number)

        // Approval takes two steps: the first press only opens a confirmation prompt.
        press("اعتماد")
        waitForText("تأكيد: اعتماد")
        press("تأكيد")
        waitFor { state.messages.last().card?.statusAr == "معتمد" }
        // Once approved, the card offers no further actions, and the new status is also written to
        // the server's teamDocuments.
        assertTrue(state.messages.last().card!!.actions.isEmpty())
        assertEquals("معتمد", server.store.list("teamDocuments").first { it.optString("number") == "SO-205" }.optString("statusAr"))
    }

    @Test
    fun directChannelCreatedByOneAppearsForBothUnderTheOthersName() {
        openTeamAs("u_sales", "SALES_MANAGER")
        // The lock button starts a private direct channel with the chosen colleague.
        press("🔐")
        press("عادل شوقي")
        // The new channel must also be the selected one, titled with the other person's name.
        waitFor { state.channels.any { it.isDirectPrivate && it.titleArabic == "عادل شوقي" && it.id == state.selectedChannelId } }
        openTeamAs("u_store", "STORE_KEEPER")
        // The other user sees the same channel titled with the creator's name.
        waitFor { state.channels.any { it.isDirectPrivate && it.titleArabic == "ياسر النجار" } }
        waitForText("ياسر النجار")
    }

    @Test
    fun callStartedByOneRingsForTheOtherWhoDeclinesIt() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        openTeamAs("u_sales", "SALES_MANAGER")
        // The directory is opened by its content description; the video button is the one whose
        // parent row also shows the colleague's name.
        compose.onNode(hasContentDescription("دليل الفريق")).performClick()
        compose.onNode(hasText("📹") and hasParent(hasAnyDescendant(hasText("عادل شوقي")))).performClick()
        waitForText("مكالمة فيديو مع عادل شوقي")
        // Muting is checked in state, not by the button's appearance.
        press("🎤")
        assertTrue(state.isCallMuted)

        openTeamAs("u_store", "STORE_KEEPER")
        waitForText("مكالمة فيديو واردة")
        // The incoming call carries the caller's name.
        assertEquals("ياسر النجار", state.incomingCall?.callerName)
        type("رسالة اعتذار", "في اجتماع")
        press("اعتذار")
        waitFor { state.incomingCall == null }
        // Exactly one call record exists, and declining stored both its status and the typed
        // reason.
        val call = server.store.list("teamCalls").single()
        assertEquals(listOf("declined", "في اجتماع"), listOf(call.optString("status"), call.optString("reason")))
    }
}

/*
 * Launches the main activity under Robolectric on a fixed 411 by 891 dp screen, points ApiClient
 * at a local StubServer, and then replays steps read from the "steps" system property. A step
 * types into a field, clicks a node, waits for text, saves a screenshot or presses back, and each
 * step is followed by an idle wait. A final screenshot named screen is taken even when a step
 * throws, and only then are the activity and the server shut down.
 */
package pro.zaldetra.m1.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pro.zaldetra.m1.MainActivity
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.stubs.StubServer

/**
 * The start (see README): runs MainActivity under Robolectric against the stand-in server and
 * follows the steps given in the system property "steps", then writes screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    /**
     * An empty rule launches no activity; ActivityScenario does that below, and the rule only
     * finds and drives nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Without the buildDir property, screenshots go to target under the working directory.
     */
    private val outDir = File(System.getProperty("buildDir") ?: "target")

    @Test
    fun start() {
        val server = StubServer()
        server.start()
        // This is set before the launch, so the activity's first requests already see this URL.
        ApiClient.getInstance(ApplicationProvider.getApplicationContext()).setServerUrl(server.url)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        try {
            // For example, "type:Name=Ali; click:Save;;back" gives three steps; blank pieces from
            // doubled or trailing semicolons are dropped.
            for (step in System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                println("step $step")
                // The step is split at the first colon only, so an argument may itself hold
                // colons, and a step with no colon, such as back, gets an empty argument.
                val (kind, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                when (kind) {
                    "type" -> {
                        // The label ends at the first '=' and the text may hold more of them; a
                        // type step with no '=' throws here.
                        val (label, text) = arg.split('=', limit = 2)
                        val field = hasSetTextAction() and (hasText(label) or hasAnyDescendant(hasText(label)))
                        // A match in a dialog or popup wins, taking the last one as the newest
                        // window; otherwise the first match anywhere is used.
                        val inTopWindow = rule.onAllNodes(field and hasAnyAncestor(isDialog() or isPopup())) // a dialog or sheet over the screen
                        (if (inTopWindow.fetchSemanticsNodes().isNotEmpty()) inTopWindow.onLast() else rule.onAllNodes(field).onFirst())
                            .performTextReplacement(text)
                    }
                    "click" -> {
                        val node = hasText(arg) or hasContentDescription(arg)
                        val lists = rule.onAllNodes(hasScrollToNodeAction()) // lazy lists compose only what shows
                        for (i in lists.fetchSemanticsNodes().indices)
                            // Each scrollable container in turn is scrolled toward the node until
                            // the node exists, and failed scrolls in containers that lack it are
                            // ignored.
                            if (rule.onAllNodes(node).fetchSemanticsNodes().isEmpty()) runCatching { lists[i].performScrollToNode(node) }
                        // The scroll is attempted and its failure ignored when the node has no
                        // scrollable parent; the click itself fails when nothing matches.
                        rule.onAllNodes(node).onFirst().also { runCatching { it.performScrollTo() } }.performClick()
                    }
                    "wait" -> rule.waitUntil(15_000) {
                        rule.onAllNodes(hasText(arg, substring = true)).fetchSemanticsNodes().isNotEmpty()
                    }
                    "png" -> png(scenario, arg)
                    "back" -> { // to the topmost window, as the device's back key goes
                        // The last shown window view is the topmost one, such as an open sheet or
                        // dialog, so the key goes to it rather than to the activity.
                        val top = WindowManagerGlobal.getInstance().windowViews.last { it.isShown }
                        rule.runOnUiThread { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) } }
                    }
                    else -> error("unknown step $step (type:, click:, wait:, png:, back)")
                }
                rule.waitForIdle()
            }
        } finally {
            // The screenshot is taken before close, which destroys the activity it draws from.
            png(scenario, "screen")
            scenario.close()
            server.shutdown()
        }
    }

    /** Draws the activity's window and every other window (dialogs, sheets) on top of it into outDir/NAME.png. */
    private fun png(scenario: ActivityScenario<MainActivity>, name: String) {
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decor.draw(canvas)
            // Windows are drawn in the list's order, so later windows land on top of earlier ones.
            for (view in WindowManagerGlobal.getInstance().windowViews) {
                val lp = view.layoutParams as? WindowManager.LayoutParams
                if (view === decor || !view.isShown || lp == null) continue
                // A dimming window first darkens everything below it; a dimAmount of 0.6 gives
                // black at alpha 153.
                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
                val at = Rect() // Robolectric does not place windows: place it as its gravity and offsets say
                // For example, a bottom-gravity sheet 500 px tall over a decor 2673 px tall (891
                // dp at 3x) gets its top at 2173.
                Gravity.apply(lp.gravity, view.width, view.height, Rect(0, 0, decor.width, decor.height), lp.x, lp.y, at)
                canvas.save()
                canvas.translate(at.left.toFloat(), at.top.toFloat())
                view.draw(canvas)
                canvas.restore()
            }
            val file = File(outDir, "$name.png")
            // PNG is lossless, so a quality of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote ${file.path}")
        }
    }
}

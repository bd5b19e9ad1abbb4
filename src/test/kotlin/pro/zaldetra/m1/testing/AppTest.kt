package pro.zaldetra.m1.testing

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.MainActivity
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.stubs.StubServer
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.AppViewModel

/** Starts the stand-in server and points the app at it before the activity starts. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer
    override fun before() {
        // Lifecycle keeps its factory, with the first test's Application, in a static; each test
        // has a new Application, so the factory is dropped for the view model to get the current one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        server = StubServer().also { it.start() }
        ApiClient.getInstance(ApplicationProvider.getApplicationContext()).setServerUrl(server.url)
    }
    override fun after() = server.shutdown()
}

/** The app as a user meets it: MainActivity on a phone-sized screen, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTest {
    private val serverRule = StubServerRule()
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(serverRule).around(compose)

    val server: StubServer get() = serverRule.server
    val viewModel: AppViewModel get() = ViewModelProvider(compose.activity)[AppViewModel::class.java]
    val state: AppUiState get() = viewModel.uiState.value

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        compose.waitUntil(timeoutMs) { condition() }
        compose.waitForIdle()
    }

    /** Whether no node shows [text]. */
    fun gone(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    fun waitForText(text: String, timeoutMs: Long = 10_000) = waitFor(timeoutMs) {
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) {
        waitForText(text)
        val node = compose.onAllNodesWithText(text, substring = true).onFirst()
        // A tap lands at the node's place, so a node scrolled out of its list is brought into view first.
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /**
     * Waits for [text] to be the app's toast. The shell shows the state's message on its next
     * recomposition, which a test may see before or after it happens.
     */
    fun waitForToast(text: String) = waitFor { state.toastMessage == text || ShadowToast.showedToast(text) }

    /** Types into the text field whose label is [label]. */
    fun type(label: String, text: String) {
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst().performTextReplacement(text)
        compose.waitForIdle()
    }

    /** Signs in as a seeded demo role (e.g. "u_finance") in its own company, and waits for the data. */
    fun signInAs(demoRoleId: String) {
        waitFor { state.demoRoles.isNotEmpty() }
        compose.runOnUiThread { viewModel.quickLogin(demoRoleId, "") }
        waitFor { state.isAuthenticated && !state.isLoading }
    }

    fun openTab(tab: AppNavTab) {
        compose.runOnUiThread { viewModel.selectTab(tab) }
        compose.waitForIdle()
    }
}

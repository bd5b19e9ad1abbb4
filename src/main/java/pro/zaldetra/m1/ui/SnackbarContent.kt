/*
 * Displays the snackbars queued on the given SnackbarHostState, so code that wants a message shown
 * must use that same instance.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class SnackbarContent(
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(
            hostState = snackbarHostState
        )
    }
}

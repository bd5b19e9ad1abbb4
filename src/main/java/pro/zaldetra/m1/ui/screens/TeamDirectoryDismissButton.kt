/*
 * Hides the team directory dialog by setting the shared visibility flag to false when pressed,
 * with the label supplied by the caller.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun TeamDirectoryDismissButton(
    showTeamDirectoryDialog: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit
) {
    TextButton(
        onClick = { showTeamDirectoryDialog.value = false },
        content = content
    )
}

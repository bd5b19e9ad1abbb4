/*
 * Closes the video player dialog by setting the nullable message state that drives it back to
 * null, with the label supplied by the caller.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.TeamMessage

@Composable
fun VideoPlayerCloseButton(
    showVideoPlayerDialog: MutableState<TeamMessage?>,
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick = { showVideoPlayerDialog.value = null },
        content = content
    )
}

/*
 * Puts this message into the shared video-player state, overwriting any message stored there
 * before.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class OpenVideoPlayerAction(
    private val msg: TeamMessage,
    private val showVideoPlayerDialog: MutableState<TeamMessage?>
) : () -> Unit {
    override operator fun invoke() {
        showVideoPlayerDialog.value = msg
    }
}

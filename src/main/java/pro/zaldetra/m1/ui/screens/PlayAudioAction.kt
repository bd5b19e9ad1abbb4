/*
 * Hands this message's id and attachment URI to playAudio, along with the shared playing-id and
 * media-player states; playAudio holds the playback logic, and this action keeps no state of its
 * own.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class PlayAudioAction(
    private val msg: TeamMessage,
    private val context: Context,
    private val currentlyPlayingMsgId: MutableState<String?>,
    private val activeMediaPlayer: MutableState<MediaPlayer?>
) : () -> Unit {
    override operator fun invoke() {
        playAudio(context, currentlyPlayingMsgId, activeMediaPlayer, msg.id, msg.attachmentUri)
    }
}

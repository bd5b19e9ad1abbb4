/*
 * Draws one advisor chat message, chosen from items by index, as a lazy-list row. The holders for
 * the playing and loading message ids, the media player and the voice error are shared by every
 * row. Each row compares those ids with its own message id and gets a remembered audio click
 * handler built by messageAudioHandler.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.ApiClient

class AdvisorMessageItem(
    private val items: List<AdvisorChatMessage>,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val playingMessageId: MutableState<String?>,
    private val loadingAudioMessageId: MutableState<String?>,
    private val mediaPlayerRef: MutableState<MediaPlayer?>,
    private val voiceError: MutableState<String?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items.
        val message = items[index]
        // Reading .value here makes the row recompose whenever the playing or loading id changes.
        val isPlaying = playingMessageId.value == message.id
        val isLoading = loadingAudioMessageId.value == message.id
        // The handler is rebuilt only when the scope, client, context or message changes. The
        // state holders are not keys, so the handler keeps the holders it was first given.
        val audioHandler = remember(coroutineScope, apiClient, context, message) {
            messageAudioHandler(
                message,
                coroutineScope,
                playingMessageId,
                mediaPlayerRef,
                voiceError,
                loadingAudioMessageId,
                apiClient,
                context
            )
        }
        AdvisorMessageBubble(
            message = message,
            isPlaying = isPlaying,
            isLoading = isLoading,
            onAudioClick = audioHandler
        )
    }
}

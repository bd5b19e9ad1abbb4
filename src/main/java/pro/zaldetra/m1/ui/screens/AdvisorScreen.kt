package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.CardHairline
import pro.zaldetra.m1.ui.theme.CharcoalInk
import pro.zaldetra.m1.ui.theme.PastelAmber
import pro.zaldetra.m1.ui.theme.PastelIndigo
import pro.zaldetra.m1.ui.theme.PastelRed
import pro.zaldetra.m1.ui.theme.PureWhite
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** Questions offered before the user types one. */
private val suggestedQuestions = listOf("كم رصيد الخزينة والبنوك؟", "كم مبيعات آخر شهر؟", "ما أرباح الصفقات؟", "كم قيمة المخزون؟")

/**
 * A chat with the advisor, who answers from the company's figures within the role's rights. An
 * answer can be heard; one plays at a time, and the player is released when the screen leaves.
 */
@Composable
fun AdvisorScreen(state: AppUiState, onAskAdvisor: (String) -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val apiClient = remember(context) { ApiClient.getInstance(context) }
    val playingMessageId = remember { mutableStateOf<String?>(null) }
    val loadingAudioMessageId = remember { mutableStateOf<String?>(null) }
    val mediaPlayerRef = remember { mutableStateOf<MediaPlayer?>(null) }
    val voiceError = remember { mutableStateOf<String?>(null) }
    var question by remember { mutableStateOf("") }
    val messages = state.advisorMessages
    val listState = rememberLazyListState()
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayerRef.value?.release()
            mediaPlayerRef.value = null
        }
    }
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    val questionItem = AdvisorQuestionItem(suggestedQuestions, onAskAdvisor)
    val messageItem = AdvisorMessageItem(
        messages, coroutineScope, apiClient, context, playingMessageId, loadingAudioMessageId, mediaPlayerRef, voiceError,
    )
    val messageKey = AdvisorItemKey<AdvisorChatMessage>({ it.id }, messages)
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("اسأل المستشار", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(suggestedQuestions.size) { index -> questionItem(this, index) }
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(
                messages.size,
                key = { messageKey(it) ?: it },
                contentType = AdvisorItemContentType<AdvisorChatMessage>({ it.sender }, messages),
            ) { index -> messageItem(this, index) }
            if (state.isAdvisorThinking) {
                item { Text("المستشار يراجع الأرقام…", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
        }
        voiceError.value?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = VodafoneRed) }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(question, { question = it }, label = { Text("اكتب سؤالك") }, modifier = Modifier.weight(1f))
            Button(
                enabled = question.isNotBlank() && !state.isAdvisorThinking,
                onClick = {
                    onAskAdvisor(question.trim())
                    question = ""
                },
            ) { Text("إرسال") }
        }
    }
}

@Composable
internal fun AdvisorQuestionContent(question: String) {
    Text(
        question,
        style = MaterialTheme.typography.bodyMedium,
        color = CharcoalInk,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

/** The user's questions sit at the start side; answers at the end, with their markers and audio button. */
@Composable
internal fun AdvisorMessageBubble(message: AdvisorChatMessage, isPlaying: Boolean, isLoading: Boolean, onAudioClick: () -> Unit) {
    val fromUser = message.sender == "user"
    Box(Modifier.fillMaxWidth(), contentAlignment = if (fromUser) Alignment.CenterStart else Alignment.CenterEnd) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.88f),
            shape = RoundedCornerShape(16.dp),
            color = when {
                fromUser -> PastelIndigo
                message.blockedByRbac -> PastelRed
                message.isFallback -> PastelAmber
                else -> PureWhite
            },
            border = BorderStroke(1.dp, CardHairline),
        ) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (message.blockedByRbac) {
                    Text("محجوبة: خارج صلاحيات دورك", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = VodafoneRed)
                } else if (message.isFallback) {
                    Text("إجابة عامة: لا توجد بيانات مطابقة", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = Amber600)
                }
                Text(message.text, style = MaterialTheme.typography.bodyMedium, color = CharcoalInk)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(message.timestamp, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
                    if (!fromUser) {
                        if (isLoading) {
                            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                        } else {
                            TextButton(onClick = onAudioClick) { Text(if (isPlaying) "إيقاف الصوت" else "استمع للإجابة") }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The audio button's handler: on the playing answer it stops it; otherwise it stops whatever
 * plays, fetches this answer's audio from the server and plays it. A later click wins over an
 * earlier fetch still under way.
 */
internal fun messageAudioHandler(
    message: AdvisorChatMessage,
    coroutineScope: CoroutineScope,
    playingMessageId: MutableState<String?>,
    mediaPlayerRef: MutableState<MediaPlayer?>,
    voiceError: MutableState<String?>,
    loadingAudioMessageId: MutableState<String?>,
    apiClient: ApiClient,
    context: Context,
): () -> Unit = {
    val wasPlaying = playingMessageId.value == message.id
    mediaPlayerRef.value?.release()
    mediaPlayerRef.value = null
    playingMessageId.value = null
    voiceError.value = null
    if (wasPlaying) {
        loadingAudioMessageId.value = null
    } else {
        loadingAudioMessageId.value = message.id
        coroutineScope.launch {
            var player: MediaPlayer? = null
            try {
                val bytes = apiClient.getBytes("/api/advisor/speech?text=" + Uri.encode(message.text))
                if (loadingAudioMessageId.value != message.id) return@launch
                val file = withContext(Dispatchers.IO) { File(context.cacheDir, "advisor-answer.wav").apply { writeBytes(bytes) } }
                player = MediaPlayer()
                player.setDataSource(file.path)
                player.prepare()
                player.setOnCompletionListener { done ->
                    done.release()
                    if (mediaPlayerRef.value === done) {
                        mediaPlayerRef.value = null
                        playingMessageId.value = null
                    }
                }
                player.start()
                mediaPlayerRef.value = player
                playingMessageId.value = message.id
            } catch (e: Exception) {
                player?.release()
                if (e is CancellationException) throw e
                voiceError.value = "تعذر تشغيل صوت الإجابة: ${e.message.orEmpty()}"
            } finally {
                if (loadingAudioMessageId.value == message.id) loadingAudioMessageId.value = null
            }
        }
    }
}

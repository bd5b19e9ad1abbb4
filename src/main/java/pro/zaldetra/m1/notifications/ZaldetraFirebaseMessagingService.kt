/*
 * Turns incoming push messages into system notifications and keeps the server informed of the
 * device's messaging token. A new token is always saved locally through ApiClient and is sent to
 * the server only while a session is active. Each received message passes through
 * onMessageReceived, which pulls the title, body and routing fields, and then through
 * showPushNotification, which makes sure both channels exist before posting. Messages whose kind
 * is "call" go to the calls channel with ringtone and vibration; all others go to the general
 * channel.
 */
package pro.zaldetra.m1.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import java.io.IOException

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pro.zaldetra.m1.MainActivity
import pro.zaldetra.m1.data.ApiClient

class ZaldetraFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Both channel IDs are used twice: once when posting a notification and once when creating the
     * channels, so changing one here changes both places.
     */
    companion object {
        const val CHANNEL_GENERAL_ID = "zaldetra_erp_general"
        const val CHANNEL_CALLS_ID = "zaldetra_erp_calls"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val client = ApiClient.getInstance(applicationContext)
        // The token is saved before the session check, so a token that arrives while signed out is
        // still kept.
        client.saveDeviceToken(token)

        if (client.hasActiveSession()) {
            // The registration is a network call, so it runs on the IO dispatcher instead of the
            // main thread. A refused or failed one leaves the saved token to the next sign-in.
            CoroutineScope(Dispatchers.IO).launch {
                try { client.registerDeviceToken(token) } catch (_: IOException) { }
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.data
        // A title or body in the notification payload wins over the same key in the data map.
        val title = remoteMessage.notification?.title ?: data["title"]
        val body = remoteMessage.notification?.body ?: data["body"]

        // A message with neither a title nor a body is dropped without posting anything; a message
        // with only one of them still posts.
        if (title.isNullOrBlank() && body.isNullOrBlank()) {
            return
        }

        val targetUrl = data["url"]
        val kind = data["kind"]
        val notificationTag = data["tag"]

        showPushNotification(
            title = title?.trim().orEmpty(),
            body = body?.trim().orEmpty(),
            targetUrl = targetUrl,
            kind = kind,
            tag = notificationTag
        )
    }

    private fun showPushNotification(title: String, body: String, targetUrl: String?, kind: String?, tag: String?) {
        // The match is exact and case-sensitive, so "Call" or a missing kind falls through to the
        // general channel.
        val isCall = kind == "call"
        val channelId = if (isCall) CHANNEL_CALLS_ID else CHANNEL_GENERAL_ID

        // This runs before the builder is used because on Android 8 and later a notification
        // posted to a channel ID that does not exist is not shown.
        ensureNotificationChannels()

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP reuses a running MainActivity and removes the activities above it, so the
            // target_url extra reaches that instance.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (!targetUrl.isNullOrBlank()) {
                putExtra("target_url", targetUrl)
            }
        }

        // Each target URL has its own request code, so an older notification keeps its own
        // target_url extra; pushes without one share the call or the general request code.
        val pendingIntent = PendingIntent.getActivity(
            this,
            if (!targetUrl.isNullOrBlank()) targetUrl.hashCode() else if (isCall) 1003 else 1002,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Equal tags give equal IDs, so a newer push with the same tag replaces the older one.
        // Without a tag, the clock value cut down to an Int usually gives each push its own ID.
        val notificationId = tag?.hashCode() ?: (System.currentTimeMillis().toInt())

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        if (isCall) {
            // Maximum priority, ringtone and vibration for call alerts
            var ringtoneUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            // Falls back to the notification sound when no default ringtone is set.
            if (ringtoneUri == null) {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }

            // On Android 8 and later the channel decides sound and vibration, so these builder
            // settings matter mainly on older versions.
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setSound(ringtoneUri)
                .setVibrate(longArrayOf(0, 1000, 500, 1000, 500, 1000))
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, builder.build())
    }

    private fun ensureNotificationChannels() {
        // Without a manager no channel is created, and the later notify call still runs.
        val manager = getSystemService(NotificationManager::class.java) ?: return

        // General alerts channel
        val generalChannel = NotificationChannel(
            CHANNEL_GENERAL_ID,
            "إشعارات العمليات العامة",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "إشعارات أوامر البيع والشراء والاعتمادات والرسائل"
            enableVibration(true)
        }
        // Creating a channel that already exists leaves the user's changes to its importance and
        // sound as they are.
        manager.createNotificationChannel(generalChannel)

        // Calls channel with ringtone sound
        var ringtoneUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build()

        val callsChannel = NotificationChannel(
            CHANNEL_CALLS_ID,
            "المكالمات والاتصالات الميدانية",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "تنبيهات المكالمات الصوتية والمرئية الواردة مع نغمة رنين"
            setSound(ringtoneUri, audioAttributes)
            enableVibration(true)
            // The pattern alternates between off and on times: no wait, then 1000 ms of vibration,
            // 500 ms pause, 1000 ms, 500 ms, 1000 ms, which is 4000 ms in all.
            vibrationPattern = longArrayOf(0, 1000, 500, 1000, 500, 1000)
        }
        manager.createNotificationChannel(callsChannel)
    }
}

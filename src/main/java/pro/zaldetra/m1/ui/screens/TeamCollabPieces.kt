package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.ui.components.MutedText

/**
 * Singleton composable lambdas used by the team collaboration screen.
 */
object TeamCollabPieces {

    /**
     * Each field is a val in an object, so it is created once and every caller shares that same
     * lambda instance. Passing one instance keeps the argument equal between recompositions.
     * Reassigning a field changes what every caller of that field renders.
     */
    internal val screenTitle: @Composable () -> Unit = { Text("التواصل الميداني", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }

    internal val attachDocIcon: @Composable () -> Unit = { Text("📎") }

    internal val newDirectChatTitle: @Composable () -> Unit = { Text("محادثة خاصة جديدة") }

    internal val hiddenOperationText: @Composable () -> Unit = { MutedText("لا تظهر تفاصيل هذه العملية في البيانات المحمّلة لدورك") }

    internal val secretChannelIcon: @Composable () -> Unit = { Text("🔒") }

    internal val directChannelIcon: @Composable () -> Unit = { Text("👤") }

    internal val privateChatIcon: @Composable () -> Unit = { Text("💬") }

    internal val videoCallIcon: @Composable () -> Unit = { Text("📹") }

    internal val playIcon: @Composable () -> Unit = { Icon(Icons.Filled.PlayArrow, contentDescription = "تشغيل") }

    internal val directoryIcon: @Composable () -> Unit = { Icon(Icons.Filled.Person, contentDescription = "دليل الفريق") }

    internal val privateChannelIcon: @Composable () -> Unit = { Text("🔐") }

    /**
     * This field has a RowScope receiver, so it only fits slots that expect RowScope content.
     * Swapping it with a plain () -> Unit field will not type-check.
     */
    internal val endCallLabel: @Composable RowScope.() -> Unit = { Text("إنهاء المكالمة") }

    internal val mutedIcon: @Composable () -> Unit = { Text("🔇") }

    internal val approveLabel: @Composable RowScope.() -> Unit = { Text("اعتماد") }

    internal val rejectLabel: @Composable RowScope.() -> Unit = { Text("رفض") }

    internal val micIcon: @Composable () -> Unit = { Text("🎤") }

    internal val cameraIcon: @Composable () -> Unit = { Text("📷") }

    internal val confirmReceiptLabel: @Composable RowScope.() -> Unit = { Text("إثبات الاستلام") }

    internal val cameraOffIcon: @Composable () -> Unit = { Text("🚫") }

    internal val printLabel: @Composable RowScope.() -> Unit = { Text("🖨️ طباعة") }

    internal val messagePlaceholder: @Composable () -> Unit = { Text("اكتب رسالة أو رمز عملية مثل PO-101") }

    internal val sendIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "إرسال") }

    internal val recordIcon: @Composable () -> Unit = { Text("🎙️") }

    internal val openDocumentLabel: @Composable RowScope.() -> Unit = { Text("فتح المستند") }

    internal val askManagerLabel: @Composable RowScope.() -> Unit = { Text("اطلب من المسؤول") }

    internal val stopIcon: @Composable () -> Unit = { Text("⏹️") }

    internal val imageIcon: @Composable () -> Unit = { Text("🖼️") }

    internal val videoIcon: @Composable () -> Unit = { Text("🎬") }

    internal val closeLabel: @Composable RowScope.() -> Unit = { Text("إغلاق") }

    internal val closePlayerLabel: @Composable RowScope.() -> Unit = { Text("إغلاق المشغل") }

    internal val directoryTitle: @Composable () -> Unit = { Text("دليل الفريق") }

    internal val videoTitle: @Composable () -> Unit = { Text("مقطع فيديو") }

    internal val recipientSignatureTitle: @Composable () -> Unit = { Text("توقيع المستلم") }

    internal val saveSignatureLabel: @Composable RowScope.() -> Unit = { Text("حفظ التوقيع") }

    internal val cancelLabel: @Composable RowScope.() -> Unit = { Text("إلغاء") }

    internal val recipientNameLabel: @Composable () -> Unit = { Text("اسم المستلم") }

    internal val recipientPhoneOrIdLabel: @Composable () -> Unit = { Text("الهاتف أو رقم الهوية") }

    internal val deliveryReceiptTitle: @Composable () -> Unit = { Text("إيصال تسليم") }

    internal val noMessagesText: @Composable () -> Unit = { MutedText("لا توجد رسائل هنا بعد") }

    internal val restrictedDocumentText: @Composable () -> Unit = { Text("🔒 مستند غير متاح لصلاحياتك", style = MaterialTheme.typography.bodySmall) }

    internal val tagIcon: @Composable () -> Unit = { Text("🏷️") }
}

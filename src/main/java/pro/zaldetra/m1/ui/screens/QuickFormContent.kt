/*
 * Shows a QuickResult as a column: a bold title, one line for each document, alert and pending
 * entry, then a row with share and back buttons. Sharing builds plain text and opens the system
 * chooser through the given context. Back only calls onBack.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickResult

internal class QuickFormContent(
    private val result: QuickResult,
    private val context: Context,
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(result.title, fontWeight = FontWeight.Black, fontSize = 16.sp, color = Color(0xFF065F46))
            // Each list prints in order with its own marker, and an empty list adds no lines.
            result.docs.forEach { d -> Text("• ${d}", fontWeight = FontWeight.Bold, color = Color(0xFF064E3B)) }
            result.alerts.forEach { a -> Text("🔔 ${a}", color = Color(0xFF92400E)) }
            result.pending.forEach { p -> Text("⚠ ${p}", color = Color(0xFF92400E)) }
            Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // The share text holds only the title and the documents, not alerts or pending
                // items. Title "T" with docs ["a", "b"] gives "T\n• a\n• b\n" followed by the
                // fixed closing line. Wrapping the intent in createChooser makes the system ask
                // which app receives it each time.
                OutlinedButton(onClick = { val shareText = result.title + "\n" + result.docs.joinToString("\n") { "• $it" } + "\nنظام نموذجي"
                    val send = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, shareText) }
                    context.startActivity(Intent.createChooser(send, "مشاركة المستند")) }, modifier = Modifier.weight(1f).heightIn(min = 48.dp), content = shareButtonLabel())
                // Both buttons take weight 1f, so they split the row width equally, and each is at
                // least 48dp tall.
                Button(onClick = onBack, modifier = Modifier.weight(1f).heightIn(min = 48.dp), content = backButtonLabel()
                ) }
        } }
}

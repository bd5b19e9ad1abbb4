/*
 * Renders the bold, title-sized heading of the update dialog: a fixed label followed by the
 * update's app name, inserted through string interpolation.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.AppUpdateInfo

internal class UpdateMessageText(
    private val update: AppUpdateInfo
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "تحديث جديد متوفر: ${update.appName}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

/*
 * Renders the confirm button of the update dialog. A click first dismisses the dialog through the
 * view model, then asks the system to open the update's download URL with an ACTION_VIEW intent.
 */
package pro.zaldetra.m1.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.AppUpdateInfo

// Confirm button of the update dialog: closes the dialog and opens the download link.
internal class UpdateConfirmButton(
    private val viewModel: AppViewModel,
    private val update: AppUpdateInfo,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                viewModel.dismissUpdateDialog()
                context.startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(update.downloadUrl)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity, such as an application context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            Text("\u062a\u062d\u062f\u064a\u062b")
        }
    }
}

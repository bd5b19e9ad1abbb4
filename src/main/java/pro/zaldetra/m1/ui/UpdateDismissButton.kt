/*
 * Renders the dialog's secondary text button, which only dismisses the update dialog through the
 * view model and opens no link.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class UpdateDismissButton(
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                viewModel.dismissUpdateDialog()
            }
        ) {
            Text("\u0644\u0627\u062d\u0642\u0627\u064b")
        }
    }
}

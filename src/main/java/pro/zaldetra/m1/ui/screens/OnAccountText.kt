/*
 * Shows a bold heading with the number of on-account entries in a QuickCompletion, built as a
 * LazyItemScope composable so a lazy list can use it as an item.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

internal class OnAccountText(
    private val completion: QuickCompletion,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Only the list size is shown, so an empty onAccount list still shows the heading with 0.
     */
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        Text("فلوس تحت الحساب: ${completion.onAccount.size}", fontWeight = FontWeight.Black)
    }
}

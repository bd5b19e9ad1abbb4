/*
 * Shows a chooser over data.wallets whose selection is kept in walletId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

internal class QuickFormWalletItem(
    private val data: QuickData,
    private val walletId: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PartyChooser(
            allOptions = data.wallets,
            selectedId = walletId.value,
            onChange = { walletId.value = it },
            label = "اختر المحفظة الإلكترونية"
        )
    }
}

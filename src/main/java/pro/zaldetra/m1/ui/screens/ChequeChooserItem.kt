package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext

/** Form list item that lets the user pick one of the day's cheques. */
internal class ChequeChooserItem(private val dc: QuickDailyContext, private val chequeId: MutableState<String>) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Passes the current cheque id and writes each pick back to the shared state, so the
        // owning form sees it.
        PartyChooser(dc.cheques, chequeId.value, { chequeId.value = it }, "اختر الشيك")
    }
}

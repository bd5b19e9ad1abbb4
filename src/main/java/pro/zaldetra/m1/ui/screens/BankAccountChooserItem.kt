package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext

/** Form list item that lets the user pick one of the bank accounts. */
internal class BankAccountChooserItem(private val dc: QuickDailyContext, private val bankAccountId: MutableState<String>) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Passes the current account id and writes each pick back to the shared state, so the
        // owning form sees it.
        PartyChooser(dc.bankAccounts, bankAccountId.value, { bankAccountId.value = it }, "حساب البنك")
    }
}

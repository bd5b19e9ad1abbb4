package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Single-line form field for the bank name. */
internal class BankTextFieldItem(private val bank: MutableState<String>) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Read during composition, so the field recomposes whenever the bank state changes from
        // anywhere. The field only shows what the state holds, so every keystroke must be written
        // back or typing is lost.
        OutlinedTextField(bank.value, { bank.value = it }, Modifier.fillMaxWidth(), label = { Text("البنك") }, singleLine = true)
    }
}

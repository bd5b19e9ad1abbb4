package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Multi-line form field holding the scanned text, at least 100dp tall. */
internal class ScannedTextFieldItem(private val scannedText: MutableState<String>) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // heightIn sets only a 100dp floor, so the field still grows with longer scanned text.
        // Unlike the other text fields, this one is not singleLine, so line breaks in scanned text
        // are kept.
        OutlinedTextField(scannedText.value, { scannedText.value = it }, Modifier.fillMaxWidth().heightIn(min = 100.dp), label = { Text("النص الممسوح") })
    }
}

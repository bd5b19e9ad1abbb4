/*
 * Renders a full-width, single-line text field bound to caller-owned state that holds the alert's
 * root cause.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Form item: single-line field for the alert's root cause. */
@Suppress("FunctionName")
internal class AlertRootCauseItem(
    private val alertRootCause: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The field is controlled: it shows the state's value and each edit writes back to it, so
        // changing the state elsewhere also changes what is shown.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = alertRootCause.value,
            onValueChange = { alertRootCause.value = it },
            label = { Text("Root cause") },
            singleLine = true,
        )
    }
}

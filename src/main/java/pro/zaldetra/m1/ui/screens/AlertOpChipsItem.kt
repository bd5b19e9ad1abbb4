/*
 * Shows two filter chips that work as a two-way switch for what to do with an alert, and keeps the
 * choice as a string in state that the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/** Form item: chips choosing whether the alert is acknowledged or closed. */
@Suppress("FunctionName")
internal class AlertOpChipsItem(
    private val alertOp: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Selection is worked out by comparing the stored value, so exactly one chip is
        // highlighted when it holds acknowledge or close, and any other value highlights neither;
        // tapping a chip writes its own value.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, content = {
            FilterChip(
                selected = alertOp.value == "acknowledge",
                onClick = { alertOp.value = "acknowledge" },
                label = { Text("ACK") },
            )
            FilterChip(
                selected = alertOp.value == "close",
                onClick = { alertOp.value = "close" },
                label = { Text("CLOSE") },
            )
        })
    }
}

/*
 * Renders one filter chip per payment key in a fixed list, each selected when the shared state
 * equals its key and setting that key on click.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun WbPaymentMethodChips(wbPaymentMethod: MutableState<String>) = Row(
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
) {
    // Each click handler is remembered per key, so recomposition reuses the same lambda instead of
    // building a new one.
    listOf(
        "credit" to "آجل",
        "cash" to "نقدي",
        "wallet" to "محفظة",
    ).forEach { (k, label) ->
        val onClick = remember(k) { { wbPaymentMethod.value = k } }
        FilterChip(
            selected = wbPaymentMethod.value == k,
            onClick = onClick,
            label = { Text(label) },
        )
    }
}

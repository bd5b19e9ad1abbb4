/*
 * Renders a two-chip pass/reject toggle for a quality-check decision, storing "pass" or "reject"
 * in a MutableState<String> that the caller owns and reads.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class QuickDecisionChips(private val qcDecision: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Selection is plain string equality, so any other value, including empty, shows
            // neither chip selected; a click only overwrites the state and never clears it.
            FilterChip(selected = qcDecision.value == "pass", onClick = { qcDecision.value = "pass" }, label = { Text("مطابق") })
            FilterChip(selected = qcDecision.value == "reject", onClick = { qcDecision.value = "reject" }, label = { Text("غير مطابق") })
        }
    }
}

/*
 * Shows two mutually exclusive filter chips that read and write one shared string state, so the
 * chosen basis is whatever key was last clicked.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun BasisChips(soBasis: MutableState<String>) = Row(
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
) {
    // Selected only while the state equals "input_weight"; any other value leaves both chips
    // unselected.
    FilterChip(
        selected = soBasis.value == "input_weight",
        onClick = { soBasis.value = "input_weight" }, label = { Text("حسب وزن الدخل") },
    )
    FilterChip(
        selected = soBasis.value == "run_hours",
        onClick = { soBasis.value = "run_hours" }, label = { Text("حسب ساعات التشغيل") },
    )
}

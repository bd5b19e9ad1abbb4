/*
 * Records safety and environment events and lists those in the state. Each field is remembered
 * text. The record button passes all nine values to onSubmitEvent, turning the coordinate texts
 * into numbers. It then clears the title, description and action, while the site, kind, zone,
 * coordinates and notes stay for the next event. The list below reads state.hseEvents and labels
 * each kind through the same kinds table that the chips use.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

/**
 * Key to label: the key is what is sent and stored, and the label is what the chips and cards
 * show.
 */
private val kinds = listOf("incident" to "حادث", "near_miss" to "حادث وشيك", "environment" to "رصد بيئي", "observation" to "ملاحظة سلامة")

/** Safety and environment events: recorded with their nine values and listed. */
@Composable
fun HseScreen(
    state: AppUiState,
    onSubmitEvent: (String, String, String, String, String, String, Double?, Double?, String) -> Unit,
    onRefresh: () -> Unit,
) {
    // A missing "sites" entry gives an empty list. rememberOptionChoice then keeps the site empty,
    // which keeps the record button disabled.
    val sites = state.yardLookups["sites"].orEmpty()
    val siteId = rememberOptionChoice(sites)
    val kind = remember { mutableStateOf("incident") }
    val title = remember { mutableStateOf("") }
    val zone = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val action = remember { mutableStateOf("") }
    val latitude = remember { mutableStateOf("") }
    val longitude = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }

    ScreenList("السلامة والبيئة", onRefresh) {
        item { SingleChoiceChips(sites, siteId.value, "الموقع") { siteId.value = it } }
        item { SingleChoiceChips(kinds, kind.value, "النوع") { kind.value = it } }
        item { SingleLineField("عنوان الحدث", title) }
        item { SingleLineField("المنطقة", zone) }
        item { SingleLineField("الوصف", description) }
        item { SingleLineField("الإجراء المتخذ", action) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SingleLineField("خط العرض", latitude, numeric = true, modifier = Modifier.weight(1f))
                SingleLineField("خط الطول", longitude, numeric = true, modifier = Modifier.weight(1f))
            }
        }
        item { SingleLineField("ملاحظات", notes) }
        item {
            // Coordinates that do not parse, such as blank text or "30,5", are sent as null rather
            // than blocking the send.
            Button(
                onClick = {
                    onSubmitEvent(
                        siteId.value, kind.value, title.value, zone.value, description.value, action.value,
                        latitude.value.toDoubleOrNull(), longitude.value.toDoubleOrNull(), notes.value,
                    )
                    title.value = ""
                    description.value = ""
                    action.value = ""
                },
                enabled = siteId.value.isNotBlank() && title.value.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل الحدث") }
        }
        item { ListSectionTitle("الأحداث (${state.hseEvents.size})") }
        items(state.hseEvents.size, key = { "e" + state.hseEvents[it].id }) { i ->
            val e = state.hseEvents[i]
            // An unknown kind shows its raw key, and any status other than "open" shows as stored;
            // blank parts are dropped before joining. The reading line exists only when
            // readingParam is set, and a missing number shows as a dash. For example, a value of
            // 12.34 and a limit of 10.0 with exceeds true give "12.3 / الحد 10.0 • تجاوز".
            RecordCard(
                "${e.title} • ${kinds.toMap()[e.kind] ?: e.kind}",
                listOf(e.severity, e.occurredAt, if (e.status == "open") "مفتوح" else e.status).filter { it.isNotBlank() }.joinToString(" • "),
                e.description,
                e.readingParam?.let { "$it: ${decimalText(e.readingValue)} / الحد ${decimalText(e.readingLimit)}" + if (e.exceeds == true) " • تجاوز" else "" },
                e.actions?.let { "الإجراء: $it" },
            )
        }
    }
}

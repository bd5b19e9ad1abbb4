package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.data.ControlRoomSnapshotDto
import pro.zaldetra.m1.ui.AppUiState

private val scenarios = listOf("normal" to "تشغيل طبيعي", "overheat" to "ارتفاع الحرارة", "pressure_spike" to "ارتفاع الضغط")
private val sensorLabels = listOf("temp" to "حرارة المفاعل", "pressure" to "الضغط", "amps" to "تيار المحرك")

/** Reactors and their open alarms; a simulated tick or a manual reading goes to the server, whose snapshot then shows it. */
@Composable
fun ControlRoomScreen(
    state: AppUiState,
    onRefreshSnapshot: () -> Unit,
    onSimulateTick: (String, String) -> Unit,
    onManualTelemetry: (String, String, Double, Double?) -> Unit,
) {
    val snapshot = state.controlRoom ?: ControlRoomSnapshotDto()
    val reactors = snapshot.reactors.map { it.assetId to it.name }
    val assetId = rememberOptionChoice(reactors)
    val scenario = remember { mutableStateOf("normal") }
    val sensorId = remember { mutableStateOf("temp") }
    val value = remember { mutableStateOf("") }
    val secondValue = remember { mutableStateOf("") }

    ScreenList("غرفة التحكم", onRefreshSnapshot) {
        item { ListSectionTitle("الإنذارات المفتوحة (${snapshot.openAlarms.size})") }
        items(snapshot.openAlarms.size, key = { "a" + snapshot.openAlarms[it].id }) { i ->
            val alarm = snapshot.openAlarms[i]
            RecordCard(alarm.title, alarm.message, "${alarm.severity} • ${alarm.ruleCode}")
        }
        item { ListSectionTitle("المفاعلات") }
        items(snapshot.reactors.size, key = { "r" + snapshot.reactors[it].assetId }) { i ->
            val r = snapshot.reactors[i]
            RecordCard(
                "${r.name} (${r.code}) • ${r.status}" + (r.disabledMode?.let { " • $it" } ?: ""),
                "الحرارة ${decimalText(r.tempC)}°م • المكثف ${decimalText(r.condenserTempC)}°م",
                "الضغط ${decimalText(r.pressureMpa)} MPa • التيار ${decimalText(r.ampsL1)} A • المحرك ${if (r.motorRunning) "يعمل" else "متوقف"}",
                r.activeOrderNumber?.let { "أمر التشغيل $it • ${r.activeStage.orEmpty()}" },
                "إنذارات نشطة: ${r.activeAlarmCount}",
            )
        }
        item { ListSectionTitle("محاكاة وقراءة يدوية") }
        item { SingleChoiceChips(reactors, assetId.value, "المفاعل") { assetId.value = it } }
        item { SingleChoiceChips(scenarios, scenario.value, "السيناريو") { scenario.value = it } }
        item {
            Button(onClick = { onSimulateTick(assetId.value, scenario.value) }, enabled = assetId.value.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
                Text("نبضة محاكاة")
            }
        }
        item { SingleChoiceChips(sensorLabels, sensorId.value, "الحساس") { sensorId.value = it } }
        item { SingleLineField("القراءة", value, numeric = true) }
        if (sensorId.value == "temp") item { SingleLineField("حرارة المكثف (اختياري)", secondValue, numeric = true) }
        item {
            Button(
                onClick = {
                    onManualTelemetry(sensorId.value, assetId.value, value.value.toDouble(), secondValue.value.toDoubleOrNull()?.takeIf { sensorId.value == "temp" })
                },
                enabled = assetId.value.isNotBlank() && value.value.toDoubleOrNull() != null,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل القراءة") }
        }
    }
}

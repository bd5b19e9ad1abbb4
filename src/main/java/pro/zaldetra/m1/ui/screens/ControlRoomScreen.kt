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
    val assetId = rememberYardChoice(reactors)
    val scenario = remember { mutableStateOf("normal") }
    val sensorId = remember { mutableStateOf("temp") }
    val value = remember { mutableStateOf("") }
    val secondValue = remember { mutableStateOf("") }

    YardList {
        item { YardHeader("غرفة التحكم", onRefreshSnapshot) }
        item { YardSectionTitle("الإنذارات المفتوحة (${snapshot.openAlarms.size})") }
        items(snapshot.openAlarms.size, key = { "a" + snapshot.openAlarms[it].id }) { i ->
            val alarm = snapshot.openAlarms[i]
            YardCard(alarm.title, alarm.message, "${alarm.severity} • ${alarm.ruleCode}")
        }
        item { YardSectionTitle("المفاعلات") }
        items(snapshot.reactors.size, key = { "r" + snapshot.reactors[it].assetId }) { i ->
            val r = snapshot.reactors[i]
            YardCard(
                "${r.name} (${r.code}) • ${r.status}" + (r.disabledMode?.let { " • $it" } ?: ""),
                "الحرارة ${yardFmt(r.tempC)}°م • المكثف ${yardFmt(r.condenserTempC)}°م",
                "الضغط ${yardFmt(r.pressureMpa)} MPa • التيار ${yardFmt(r.ampsL1)} A • المحرك ${if (r.motorRunning) "يعمل" else "متوقف"}",
                r.activeOrderNumber?.let { "أمر التشغيل $it • ${r.activeStage.orEmpty()}" },
                "إنذارات نشطة: ${r.activeAlarmCount}",
            )
        }
        item { YardSectionTitle("محاكاة وقراءة يدوية") }
        item { YardChoiceChips("المفاعل", reactors, assetId) }
        item { YardChoiceChips("السيناريو", listOf("normal" to "تشغيل طبيعي", "overheat" to "ارتفاع الحرارة", "pressure_spike" to "ارتفاع الضغط"), scenario) }
        item {
            Button(onClick = { onSimulateTick(assetId.value, scenario.value) }, enabled = assetId.value.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
                Text("نبضة محاكاة")
            }
        }
        item { YardChoiceChips("الحساس", sensorLabels, sensorId) }
        item { YardField("القراءة", value, numeric = true) }
        if (sensorId.value == "temp") item { YardField("حرارة المكثف (اختياري)", secondValue, numeric = true) }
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

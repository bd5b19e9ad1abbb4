/*
 * Shows the machines, maintenance plans and work orders from the loaded maintenance data in one
 * scrolling list, with forms to log a meter reading, open a work order and close an open one. All
 * form text lives in remembered state held by this composable. Each submit passes its values to a
 * callback and clears only some of its fields. At most one order at a time shows its closing
 * fields, tracked by that order's id.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.data.MaintenanceDataResponse
import pro.zaldetra.m1.ui.AppUiState

/**
 * Priority keys paired with their Arabic labels. The chips send the key, and the order list maps a
 * stored key back to its label, showing an unknown key as it is.
 */
private val priorities = listOf("low" to "منخفضة", "normal" to "عادية", "high" to "عالية", "urgent" to "عاجلة")

/** Machines with their meters, maintenance plans, and work orders opened and closed. */
@Composable
fun MaintenanceScreen(
    state: AppUiState,
    onSubmitWorkOrder: (String, String, String, String) -> Unit,
    onSubmitCloseOrder: (String, String, Double) -> Unit,
    onSubmitMeter: (String, Double) -> Unit,
    onRefresh: () -> Unit,
) {
    // With no maintenance data loaded, a default-constructed response is used, so the lists below
    // need no null checks.
    val data = state.maintenance ?: MaintenanceDataResponse()
    // Pairs of machine id and name for the chooser. rememberOptionChoice tracks this list, so a
    // chosen id that disappears after a refresh falls back to the first machine.
    val machines = data.machines.map { it.id to it.name }
    // One chooser serves the meter reading and the new work order.
    val assetId = rememberOptionChoice(machines)
    val meter = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val prio = remember { mutableStateOf("normal") }
    val desc = remember { mutableStateOf("") }
    // Id of the order whose closing fields are shown, or null for none. Opening another order's
    // form moves the fields there, and all orders share closeNotes and hours.
    val closingId = remember { mutableStateOf<String?>(null) }
    val closeNotes = remember { mutableStateOf("") }
    val hours = remember { mutableStateOf("") }

    ScreenList("الصيانة التشغيلية", onRefresh) {
        // Each group's keys get their own prefix because a lazy list needs keys that are unique
        // across all its items, and machine, plan and order ids could otherwise collide.
        items(data.machines.size, key = { "m" + data.machines[it].id }) { i ->
            val m = data.machines[i]
            RecordCard(
                "${m.name} (${m.code}) • ${m.status}",
                m.category,
                "عداد التشغيل: ${decimalText(m.runtimeHours)} ساعة",
                m.lastServiceDate?.let { "آخر صيانة: $it" },
            )
        }
        item { ListSectionTitle("خطط الصيانة") }
        items(data.plans.size, key = { "p" + data.plans[it].id }) { i ->
            val p = data.plans[i]
            RecordCard(
                p.title + if (p.isDue) " • مستحقة" else "",
                listOfNotNull(p.frequencyDays?.let { "كل $it يوم" }, p.frequencyHours?.let { "كل ${decimalText(it)} ساعة" }).joinToString(" • "),
            )
        }
        item { ListSectionTitle("قراءة عداد وأمر عمل جديد") }
        item { SingleChoiceChips(machines, assetId.value, "المكينة") { assetId.value = it } }
        item { SingleLineField("قراءة العداد (ساعة)", meter, numeric = true) }
        item {
            Button(
                onClick = { onSubmitMeter(assetId.value, meter.value.toDouble()) },
                enabled = assetId.value.isNotBlank() && meter.value.toDoubleOrNull() != null,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل قراءة العداد") }
        }
        item { SingleLineField("عنوان العطل / العمل", title) }
        item { SingleChoiceChips(priorities, prio.value, "الأولوية") { prio.value = it } }
        item { SingleLineField("الوصف", desc) }
        item {
            // After the order is sent, the title and description are cleared, but the machine and
            // priority stay set for the next order.
            Button(
                onClick = { onSubmitWorkOrder(assetId.value, title.value, prio.value, desc.value); title.value = ""; desc.value = "" },
                enabled = assetId.value.isNotBlank() && title.value.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("فتح أمر عمل") }
        }
        item { ListSectionTitle("أوامر العمل (${data.orders.size})") }
        items(data.orders.size, key = { "o" + data.orders[it].id }) { i ->
            val o = data.orders[i]
            val open = o.status != "closed"
            // The machine name is looked up by the order's asset id, and the raw id is shown when
            // no loaded machine matches.
            RecordCard(
                "${o.orderNumber} • ${o.title} • ${if (open) "مفتوح" else "مغلق"}",
                "${data.machines.firstOrNull { it.id == o.assetId }?.name ?: o.assetId} • ${priorities.toMap()[o.priority] ?: o.priority} • ${o.kind}",
                "فُتح ${o.createdAt}" + (o.completedAt?.let { " • أُغلق $it" } ?: ""),
                o.downtimeMinutes?.let { "توقف $it دقيقة" },
            ) {
                // The close button appears only on orders whose status is anything but "closed"
                // and whose closing form is not already open.
                if (open && closingId.value != o.id) TextButton(onClick = { closingId.value = o.id }) { Text("إغلاق أمر العمل") }
                if (closingId.value == o.id) {
                    SingleLineField("ملاحظات الإغلاق", closeNotes)
                    SingleLineField("ساعات العمل", hours, numeric = true)
                    // Hours that don't parse, including an empty field, are sent as 0.0. The form
                    // then hides, but the notes and hours fields keep their text.
                    Button(onClick = {
                        onSubmitCloseOrder(o.id, closeNotes.value, hours.value.toDoubleOrNull() ?: 0.0)
                        closingId.value = null
                    }) { Text("تأكيد الإغلاق") }
                }
            }
        }
    }
}

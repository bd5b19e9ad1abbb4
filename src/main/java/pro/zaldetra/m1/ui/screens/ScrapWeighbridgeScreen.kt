/*
 * Shows a weighbridge screen. It takes a live weight from a Bluetooth scale reader or, failing
 * that, from the server's yard snapshot, and that one value (liveKg) feeds a truck's first
 * weighing, its second weighing and the gross weight of a scrap purchase form. Net, impurity
 * deduction, payable weight and amount are worked out on the screen and handed to the caller's
 * callbacks. The yard cards and the second-pass card share pass2Ticket: a card sets it and the
 * second-pass card shows until it is closed or cancelled. The offline switch's value goes along
 * with every first-pass and second-pass call.
 */
package pro.zaldetra.m1.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import pro.zaldetra.m1.data.ScrapPurchaseTicket
import pro.zaldetra.m1.data.WeighbridgeYardResponse
import pro.zaldetra.m1.data.YardTicketDto
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.hardware.BluetoothScaleReader
import pro.zaldetra.m1.ui.AppUiState

/** The simulate button's text. */
internal val simulateReadingLabel: @Composable RowScope.() -> Unit = { Text("قراءة تجريبية (محاكاة الميزان)") }

/**
 * Codes missing from these maps are shown as the raw code through the ?: fallback on the cards.
 */
private val paymentLabels = mapOf("credit" to "آجل", "cash" to "نقدي", "wallet" to "محفظة")
/**
 * The same status labels serve both scrap purchase tickets and yard tickets.
 */
private val ticketStatusLabels = mapOf("posted" to "مرحّلة", "in_yard" to "في الساحة", "completed" to "مكتملة")

/**
 * A purchase ticket card: status and payment codes are mapped through the label maps, and
 * amountMinor is formatted by egp.
 */
@Composable
fun ScrapTicketCard(ticket: ScrapPurchaseTicket, onPrint: () -> Unit) = RecordCard(
    "${ticket.ticketNumber} • ${ticket.truckPlate} • ${ticketStatusLabels[ticket.status] ?: ticket.status}",
    "${ticket.supplier} • ${ticket.item} • ${ticket.createdAt}",
    ticket.driverName?.let { "السائق: $it" },
    "قائم ${ticket.grossKg} • فارغ ${ticket.tareKg} • صافي ${ticket.netKg} كجم",
    "المبلغ: ${egp(ticket.amountMinor)} ج.م • ${paymentLabels[ticket.payment] ?: ticket.payment}",
    ticket.journalEntryNumber?.let { "قيد: $it" },
) {
    // Calls onPrint directly; on this screen that leads to printAction, which builds the print
    // path from the ticket id.
    TextButton(onClick = onPrint) { Text("طباعة التذكرة") }
}

/** A yard ticket's lines; an open ticket offers its second pass, which every card sets in the shared [pass2Ticket]. */
@Suppress("FunctionNaming")
fun YardTicketCardContent(t: YardTicketDto, pass2Ticket: MutableState<YardTicketDto?>): @Composable ColumnScope.() -> Unit = {
    RecordLines(
        "${t.ticketNumber} • ${t.truckPlate} • ${ticketStatusLabels[t.status] ?: t.status}",
        listOf(if (t.direction == "out") "صادر" else "وارد", t.partyName, t.itemName).filter { it.isNotBlank() }.joinToString(" • "),
        "الوزنة الأولى: ${t.pass1Kg} كجم",
        if (t.status == "completed") "قائم ${t.grossKg} • فارغ ${t.tareKg} • صافي ${t.netKg} • مستحق ${t.payableKg} كجم" else null,
    ) {
        // Completed tickets get no button; any other status selects the ticket, and the
        // second-pass card appears under the first-pass button.
        if (t.status != "completed") TextButton(onClick = { pass2Ticket.value = t }) { Text("الوزنة الثانية") }
    }
}

/**
 * Shows the form's own computed values, not server figures.
 */
@Composable
fun ColumnScope.scrapWeighbridgeSummaryContent(netKg: Int, impurityPct: Double, deductionKg: Int, payableKg: Int, amountEgp: Double) {
    Column(Modifier.padding(12.dp)) {
        Text("الصافي: $netKg كجم")
        Text("الشوائب: ${percentText(impurityPct)} = $deductionKg كجم")
        Text("المستحق: $payableKg كجم", fontWeight = FontWeight.Bold)
        // The amount in pounds is scaled to a whole count of hundredths before egp, the same form
        // as amountMinor: 70200.0 gives 7020000.
        Text("المبلغ: ${egp((amountEgp * 100).roundToLong())} ج.م", fontWeight = FontWeight.Bold)
    }
}

/**
 * The scale (Bluetooth or simulated), the truck yard's two passes with the offline queue, and the
 * scrap purchase ticket with its list.
 */
@Composable
fun ScrapWeighbridgeScreen(
    state: AppUiState,
    onSubmitScrap: (String, String, String, String, String?, Int, Int, Int, Double, String, String) -> Unit,
    onRefresh: () -> Unit,
    onSimulateScale: (Int, String, String?) -> Unit,
    onWeighbridgePass1: (String, String, Boolean, Int) -> Unit,
    onWeighbridgePass2: (String, Boolean, Int, Int, Int) -> Unit,
    onFlushQueue: () -> Unit,
    onOpenPrintDoc: (String, String) -> Unit,
) {
    val context = LocalContext.current
    // One reader per time on screen, built on the application context rather than the screen's
    // context.
    val btReader = remember { BluetoothScaleReader(context.applicationContext) }
    // Tied to this reader, so its dispose step runs when the screen leaves composition.
    DisposableEffect(btReader) { ScrapWeighbridgeDisposeEffect(btReader) }
    // Each of these flows recomposes the screen when it changes.
    val frame by btReader.liveFrame.collectAsState()
    val connected by btReader.isConnected.collectAsState()
    val btStatus by btReader.statusText.collectAsState()
    val showBtPicker = remember { mutableStateOf(false) }
    val pairedDevices = remember { mutableStateOf(emptyList<Pair<String, String>>()) }
    // The list is read again after the permission answer, because the read made when the dialog
    // opened may have come before the permission was granted.
    val btPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        pairedDevices.value = btReader.listPairedDevices()
    }

    // A missing snapshot is replaced by a default-built response, so later reads need no null
    // checks.
    val yard = state.weighbridgeYard ?: WeighbridgeYardResponse()
    // A frame is used only while connected; otherwise the server's live reading is used, and 0 if
    // that is absent too. Connected with no frame yet also falls back to the server.
    val liveKg = frame?.takeIf { connected }?.weightKg ?: yard.liveScale?.weightKg ?: 0
    // While connected, stability comes only from the frame, never from the server's reading.
    val stable = if (connected) frame?.stable == true else yard.liveScale?.stable == true
    // A steady frame from the scale becomes the server's live reading too.
    LaunchedEffect(frame) { frame?.takeIf { it.stable }?.let { onSimulateScale(it.weightKg, "bt578", it.raw) } }

    // Only passed on with each weighing; the queue count shown comes from state.
    val offline = remember { mutableStateOf(false) }
    val pass1Plate = remember { mutableStateOf("") }
    val direction = remember { mutableStateOf("in") }
    // Shared with every yard card; null means no second pass is open.
    val pass2Ticket = remember { mutableStateOf<YardTicketDto?>(null) }
    val pass2Impurity = remember { mutableStateOf("") }

    val lookups = state.yardLookups
    // Missing lookup keys give empty option lists; the chips below read the same keys.
    val siteId = rememberOptionChoice(lookups["sites"].orEmpty())
    val supplierId = rememberOptionChoice(lookups["suppliers"].orEmpty())
    val itemId = rememberOptionChoice(lookups["scrapItems"].orEmpty())
    val plate = remember { mutableStateOf("") }
    val driver = remember { mutableStateOf("") }
    val grossKg = remember { mutableStateOf("") }
    val tareKg = remember { mutableStateOf("") }
    val impurityPct = remember { mutableStateOf("") }
    val pricePerTon = remember { mutableStateOf("") }
    val payment = remember { mutableStateOf("credit") }
    val notes = remember { mutableStateOf("") }
    // Whenever the live weight changes to a positive value it overwrites the gross field,
    // including a typed value. A reading of 0 leaves the field alone.
    LaunchedEffect(liveKg) { if (liveKg > 0) grossKg.value = liveKg.toString() }

    // Unparsable fields count as 0 and a negative difference becomes 0: gross 12500, tare 4500
    // gives 8000.
    val net = ((grossKg.value.toIntOrNull() ?: 0) - (tareKg.value.toIntOrNull() ?: 0)).coerceAtLeast(0)
    val pct = impurityPct.value.toDoubleOrNull() ?: 0.0
    // 8000 kg at 2.5% gives a deduction of 200.
    val deduction = (net * pct / 100).roundToInt()
    // Continuing the example: 8000 - 200 = 7800 kg.
    val payable = net - deduction
    // Price is per ton and payable is in kg: 7800 / 1000 × 9000 = 70200.
    val amount = payable / 1000.0 * (pricePerTon.value.toDoubleOrNull() ?: 0.0)
    // ScrapTicketItem's print callback always passes null as its second value.
    val printAction: (ScrapPurchaseTicket, Any?) -> Unit = remember(onOpenPrintDoc) {
        { t, _ -> onOpenPrintDoc("/app/plant/scrap-purchases/${t.id}/print", "تذكرة ميزان ${t.ticketNumber}") }
    }

    // Every way out (dismissal, a device button, close) sets showBtPicker false.
    if (showBtPicker.value) {
        AlertDialog(
            onDismissRequest = { showBtPicker.value = false },
            title = { Text("ميزان البلوتوث IRXON BT578") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // With no paired devices the note shows, and the simulate button below is
                    // still offered.
                    if (pairedDevices.value.isEmpty()) Text("لا توجد أجهزة مقترنة")
                    pairedDevices.value.forEach { (label, address) ->
                        OutlinedButton(onClick = { btReader.connectSpp(address); showBtPicker.value = false }) { Text("$label ($address)") }
                    }
                    ScrapWeighbridgeSimulateButton(onSimulateScale, showBtPicker).Content()
                }
            },
            confirmButton = { TextButton(onClick = { showBtPicker.value = false }) { Text("إغلاق") } },
        )
    }

    // Everything below is one lazy list with this title and the refresh callback.
    ScreenList("ميزان الخردة والساحة", onRefresh) {
        item {
            // Shows liveKg and stability as worked out above, with the reader's own status text.
            RecordCard("قراءة الميزان: $liveKg كجم", if (stable) "مستقر" else "غير مستقر", btStatus) {
                // Opens the dialog and lists devices at once. On Android 12 (API S) and later, if
                // BLUETOOTH_CONNECT is not granted, it also requests it; the launcher result lists
                // devices again.
                Button(onClick = {
                    showBtPicker.value = true
                    pairedDevices.value = btReader.listPairedDevices()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                    ) btPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
                }) { Text("ربط الميزان") }
            }
        }
        // The whole row toggles the flag.
        item {
            Row(
                Modifier.fillMaxWidth().toggleable(value = offline.value, onValueChange = { offline.value = it }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With no handler the switch only mirrors the flag, so a tap is handled once, by
                // the row.
                Switch(checked = offline.value, onCheckedChange = null)
                Text("وضع عدم الاتصال • في قائمة الانتظار: ${state.offlineQueueCount}", modifier = Modifier.padding(horizontal = 8.dp))
            }
        }
        // The sync button appears only while something is queued.
        if (state.offlineQueueCount > 0) {
            item { OutlinedButton(onClick = onFlushQueue, modifier = Modifier.fillMaxWidth()) { Text("مزامنة قائمة الانتظار") } }
        }

        item { ListSectionTitle("دخول شاحنة (الوزنة الأولى)") }
        item { SingleLineField("لوحة الشاحنة", pass1Plate) }
        item { SingleChoiceChips(listOf("in" to "وارد (تفريغ)", "out" to "صادر (تحميل)"), direction.value, "الاتجاه") { direction.value = it } }
        // Needs a plate and a positive live weight. Sends the current reading, then clears only
        // the plate; direction and the offline flag stay.
        item {
            Button(
                onClick = { onWeighbridgePass1(pass1Plate.value, direction.value, offline.value, liveKg); pass1Plate.value = "" },
                enabled = pass1Plate.value.isNotBlank() && liveKg > 0,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل الوزنة الأولى ($liveKg كجم)") }
        }
        // Inbound trucks leave lighter: pass 1 18000, live 6000 gives net 12000. Outbound trucks
        // are the reverse, and a reading on the wrong side gives 0.
        pass2Ticket.value?.let { t ->
            val pass2Net = (if (t.direction == "out") liveKg - t.pass1Kg else t.pass1Kg - liveKg).coerceAtLeast(0)
            // The same impurity rule as the purchase form: net 12000 at 3% gives 12000 - 360 =
            // 11640.
            val pass2Payable = pass2Net - (pass2Net * (pass2Impurity.value.toDoubleOrNull() ?: 0.0) / 100).roundToInt()
            item {
                RecordCard(
                    "الوزنة الثانية: ${t.ticketNumber} • ${t.truckPlate}",
                    "الوزنة الأولى ${t.pass1Kg} • الحالية $liveKg كجم",
                    "الصافي $pass2Net • المستحق $pass2Payable كجم",
                ) {
                    SingleLineField("شوائب %", pass2Impurity, numeric = true)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Closing sends the ticket id, the offline flag, the live weight, net and
                        // payable, then clears the selection; the impurity text is kept for the
                        // next ticket.
                        Button(onClick = {
                            onWeighbridgePass2(t.id, offline.value, liveKg, pass2Net, pass2Payable)
                            pass2Ticket.value = null
                        }, enabled = liveKg > 0) { Text("إغلاق التذكرة") }
                        TextButton(onClick = { pass2Ticket.value = null }) { Text("إلغاء") }
                    }
                }
            }
        }
        // The trucks in the yard first, then the tickets their second pass completed.
        val yardTickets = yard.yardQueue + yard.recentTickets
        item { ListSectionTitle("في الساحة (${yard.yardQueue.size})") }
        // The header counts only the queue, while the list also holds recent tickets. A "y" key
        // prefix keeps these keys apart from the "s" keys of the purchase list in the same lazy
        // list.
        items(yardTickets.size, key = YardTicketItemKey({ "y" + it.id }, yardTickets), contentType = YardTicketItemContentType({ "yard" }, yardTickets)) { i ->
            YardTicketCardItem(yardTickets, pass2Ticket)(this, i)
        }

        item { ListSectionTitle("تذكرة شراء خردة") }
        item { SingleChoiceChips(lookups["sites"].orEmpty(), siteId.value, "الموقع") { siteId.value = it } }
        item { SingleChoiceChips(lookups["suppliers"].orEmpty(), supplierId.value, "المورد") { supplierId.value = it } }
        item { SingleChoiceChips(lookups["scrapItems"].orEmpty(), itemId.value, "الصنف") { itemId.value = it } }
        item { SingleLineField("رقم اللوحة", plate) }
        item { SingleLineField("اسم السائق", driver) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SingleLineField("الوزن القائم (كجم)", grossKg, numeric = true, modifier = Modifier.weight(1f))
                SingleLineField("الوزن الفارغ (كجم)", tareKg, numeric = true, modifier = Modifier.weight(1f))
            }
        }
        item { with(ScrapWeighbridgeRowFields(impurityPct, pricePerTon)) { Content() } }
        item { WbPaymentMethodChips(payment) }
        item { with(ScrapWeighbridgeNotesField(notes)) { Content() } }
        // Gets the same values that the submit button sends, so the summary matches what is saved.
        item { with(ScrapWeighbridgeSummaryCard(net, pct, deduction, payable, amount)) { Content() } }
        // A blank driver is sent as null and unparsable weights as 0. Saving needs all three
        // choices, a plate and a net above 0.
        item {
            Button(
                onClick = {
                    onSubmitScrap(
                        siteId.value, supplierId.value, itemId.value, plate.value, driver.value.ifBlank { null },
                        grossKg.value.toIntOrNull() ?: 0, tareKg.value.toIntOrNull() ?: 0, net, amount, payment.value, notes.value,
                    )
                },
                enabled = siteId.value.isNotBlank() && supplierId.value.isNotBlank() && itemId.value.isNotBlank() &&
                    plate.value.isNotBlank() && net > 0,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("حفظ تذكرة الشراء") }
        }
        // Purchase tickets come from state, not from this form's fields.
        val tickets = state.scrapTickets
        item { ListSectionTitle("تذاكر شراء الخردة (${tickets.size})") }
        // Each card's print goes through printAction, which ignores its second value and opens the
        // ticket's print path titled with its number.
        items(tickets.size, key = { "s" + tickets[it].id }, contentType = ScrapWeighbridgeItemsContentTypeAt(ScrapWeighbridgeItemsDefaultContentType, tickets)) { i ->
            ScrapTicketItem(tickets, printAction)(this, i)
        }
    }
}

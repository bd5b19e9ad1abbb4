package pro.zaldetra.m1.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import pro.zaldetra.m1.data.ScrapPurchaseTicket
import pro.zaldetra.m1.data.WeighbridgeYardResponse
import pro.zaldetra.m1.data.YardTicketDto
import pro.zaldetra.m1.data.egp
import pro.zaldetra.m1.hardware.BluetoothScaleReader
import pro.zaldetra.m1.ui.AppUiState

// Besides the scrap weighbridge, this file holds the list, card, field and chooser helpers that the
// plant yard and asset screens and the trade tabs with their sheets share.

/** The simulate button's text. */
internal val scrapWeighbridgeLambda16: @Composable RowScope.() -> Unit = { Text("قراءة تجريبية (محاكاة الميزان)") }

/** Screen title with the tab's refresh button. */
@Composable
internal fun YardHeader(title: String, onRefresh: () -> Unit) = Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
    TextButton(onClick = onRefresh) { Text("تحديث") }
}

@Composable
internal fun YardSectionTitle(title: String) =
    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))

/** A chooser's id: the first of [options] (id to label) until one is picked, and again when the picked one leaves the list. */
@Composable
internal fun rememberYardChoice(options: List<Pair<String, String>>): MutableState<String> {
    val choice = remember { mutableStateOf("") }
    LaunchedEffect(options) {
        if (options.none { it.first == choice.value }) choice.value = options.firstOrNull()?.first.orEmpty()
    }
    return choice
}

/** One choice among [options] (id to label) as a row of chips; [selected] holds the id. */
@Composable
internal fun YardChoiceChips(title: String, options: List<Pair<String, String>>, selected: MutableState<String>) {
    Column {
        Text(title, style = MaterialTheme.typography.labelMedium)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { (id, label) ->
                FilterChip(selected = selected.value == id, onClick = { selected.value = id }, label = { Text(label) })
            }
        }
    }
}

/** A one-line field whose text is kept as typed; [numeric] only asks for the decimal keyboard. */
@Composable
internal fun YardField(label: String, value: MutableState<String>, numeric: Boolean = false, modifier: Modifier = Modifier.fillMaxWidth()) =
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        modifier = modifier,
        keyboardOptions = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
    )

/** The screens' lists: a padded column of items. */
@Composable
internal fun YardList(content: LazyListScope.() -> Unit) = LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    content = content,
)

/** A record's lines: a bold first line, the lines under it, then its actions. */
@Composable
internal fun YardLines(title: String, vararg lines: String?, actions: @Composable ColumnScope.() -> Unit = {}) =
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(title, fontWeight = FontWeight.Bold)
        lines.filterNotNull().forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
        actions()
    }

@Composable
internal fun YardCard(title: String, vararg lines: String?, actions: @Composable ColumnScope.() -> Unit = {}) =
    Card(Modifier.fillMaxWidth()) { YardLines(title, *lines, actions = actions) }

internal fun yardFmt(value: Double?): String = value?.let { String.format(Locale.US, "%.1f", it) } ?: "—"

private val paymentLabels = mapOf("credit" to "آجل", "cash" to "نقدي", "wallet" to "محفظة")
private val ticketStatusLabels = mapOf("posted" to "مرحّلة", "in_yard" to "في الساحة", "completed" to "مكتملة")

@Composable
fun ScrapTicketCard(ticket: ScrapPurchaseTicket, onPrint: () -> Unit) = YardCard(
    "${ticket.ticketNumber} • ${ticket.truckPlate} • ${ticketStatusLabels[ticket.status] ?: ticket.status}",
    "${ticket.supplier} • ${ticket.item} • ${ticket.createdAt}",
    ticket.driverName?.let { "السائق: $it" },
    "قائم ${ticket.grossKg} • فارغ ${ticket.tareKg} • صافي ${ticket.netKg} كجم",
    "المبلغ: ${egp(ticket.amountMinor)} ج.م • ${paymentLabels[ticket.payment] ?: ticket.payment}",
    ticket.journalEntryNumber?.let { "قيد: $it" },
) {
    TextButton(onClick = onPrint) { Text("طباعة التذكرة") }
}

/** A yard ticket's lines; an open ticket offers its second pass, which every card sets in the shared [pass2Ticket]. */
@Suppress("FunctionNaming")
fun YardTicketCardContent(t: YardTicketDto, pass2Ticket: MutableState<YardTicketDto?>): @Composable ColumnScope.() -> Unit = {
    YardLines(
        "${t.ticketNumber} • ${t.truckPlate} • ${ticketStatusLabels[t.status] ?: t.status}",
        listOf(if (t.direction == "out") "صادر" else "وارد", t.partyName, t.itemName).filter { it.isNotBlank() }.joinToString(" • "),
        "الوزنة الأولى: ${t.pass1Kg} كجم",
        if (t.status == "completed") "قائم ${t.grossKg} • فارغ ${t.tareKg} • صافي ${t.netKg} • مستحق ${t.payableKg} كجم" else null,
    ) {
        if (t.status != "completed") TextButton(onClick = { pass2Ticket.value = t }) { Text("الوزنة الثانية") }
    }
}

@Composable
fun ColumnScope.scrapWeighbridgeSummaryContent(netKg: Int, impurityPct: Double, deductionKg: Int, payableKg: Int, amountEgp: Double) {
    Column(Modifier.padding(12.dp)) {
        Text("الصافي: $netKg كجم")
        Text("الشوائب: ${yardFmt(impurityPct)}% = $deductionKg كجم")
        Text("المستحق: $payableKg كجم", fontWeight = FontWeight.Bold)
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
    val btReader = remember { BluetoothScaleReader(context.applicationContext) }
    DisposableEffect(btReader) { ScrapWeighbridgeDisposeEffect(btReader) }
    val frame by btReader.liveFrame.collectAsState()
    val connected by btReader.isConnected.collectAsState()
    val btStatus by btReader.statusText.collectAsState()
    val showBtPicker = remember { mutableStateOf(false) }
    val pairedDevices = remember { mutableStateOf(emptyList<Pair<String, String>>()) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        pairedDevices.value = btReader.listPairedDevices()
    }

    val yard = state.weighbridgeYard ?: WeighbridgeYardResponse()
    val liveKg = frame?.takeIf { connected }?.weightKg ?: yard.liveScale?.weightKg ?: 0
    val stable = if (connected) frame?.stable == true else yard.liveScale?.stable == true
    // A steady frame from the scale becomes the server's live reading too.
    LaunchedEffect(frame) { frame?.takeIf { it.stable }?.let { onSimulateScale(it.weightKg, "bt578", it.raw) } }

    val offline = remember { mutableStateOf(false) }
    val plate1 = remember { mutableStateOf("") }
    val direction = remember { mutableStateOf("in") }
    val pass2Ticket = remember { mutableStateOf<YardTicketDto?>(null) }
    val pass2Impurity = remember { mutableStateOf("") }

    val lookups = state.yardLookups
    val siteId = rememberYardChoice(lookups["sites"].orEmpty())
    val supplierId = rememberYardChoice(lookups["suppliers"].orEmpty())
    val itemId = rememberYardChoice(lookups["scrapItems"].orEmpty())
    val plate = remember { mutableStateOf("") }
    val driver = remember { mutableStateOf("") }
    val grossKg = remember { mutableStateOf("") }
    val tareKg = remember { mutableStateOf("") }
    val impurityPct = remember { mutableStateOf("") }
    val pricePerTon = remember { mutableStateOf("") }
    val payment = remember { mutableStateOf("credit") }
    val notes = remember { mutableStateOf("") }
    LaunchedEffect(liveKg) { if (liveKg > 0) grossKg.value = liveKg.toString() }

    val net = ((grossKg.value.toIntOrNull() ?: 0) - (tareKg.value.toIntOrNull() ?: 0)).coerceAtLeast(0)
    val pct = impurityPct.value.toDoubleOrNull() ?: 0.0
    val deduction = (net * pct / 100).roundToInt()
    val payable = net - deduction
    val amount = payable / 1000.0 * (pricePerTon.value.toDoubleOrNull() ?: 0.0)
    // ScrapTicketItem's print callback always passes null as its second value.
    val printAction: (ScrapPurchaseTicket, Any?) -> Unit = remember(onOpenPrintDoc) {
        { t, _ -> onOpenPrintDoc("/app/plant/scrap-purchases/${t.id}/print", "تذكرة ميزان ${t.ticketNumber}") }
    }

    if (showBtPicker.value) {
        AlertDialog(
            onDismissRequest = { showBtPicker.value = false },
            title = { Text("ميزان البلوتوث IRXON BT578") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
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

    YardList {
        item { YardHeader("ميزان الخردة والساحة", onRefresh) }
        item {
            YardCard("قراءة الميزان: $liveKg كجم", if (stable) "مستقر" else "غير مستقر", btStatus) {
                Button(onClick = {
                    showBtPicker.value = true
                    pairedDevices.value = btReader.listPairedDevices()
                    if (Build.VERSION.SDK_INT >= 31 &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                    ) permission.launch(Manifest.permission.BLUETOOTH_CONNECT)
                }) { Text("ربط الميزان") }
            }
        }
        item {
            Row(
                Modifier.fillMaxWidth().toggleable(value = offline.value, onValueChange = { offline.value = it }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Switch(checked = offline.value, onCheckedChange = null)
                Text("وضع عدم الاتصال • في قائمة الانتظار: ${state.offlineQueueCount}", modifier = Modifier.padding(horizontal = 8.dp))
            }
        }
        if (state.offlineQueueCount > 0) {
            item { OutlinedButton(onClick = onFlushQueue, modifier = Modifier.fillMaxWidth()) { Text("مزامنة قائمة الانتظار") } }
        }

        item { YardSectionTitle("دخول شاحنة (الوزنة الأولى)") }
        item { YardField("لوحة الشاحنة", plate1) }
        item { YardChoiceChips("الاتجاه", listOf("in" to "وارد (تفريغ)", "out" to "صادر (تحميل)"), direction) }
        item {
            Button(
                onClick = { onWeighbridgePass1(plate1.value, direction.value, offline.value, liveKg); plate1.value = "" },
                enabled = plate1.value.isNotBlank() && liveKg > 0,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("تسجيل الوزنة الأولى ($liveKg كجم)") }
        }
        pass2Ticket.value?.let { t ->
            val pass2Net = (if (t.direction == "out") liveKg - t.pass1Kg else t.pass1Kg - liveKg).coerceAtLeast(0)
            val pass2Payable = pass2Net - (pass2Net * (pass2Impurity.value.toDoubleOrNull() ?: 0.0) / 100).roundToInt()
            item {
                YardCard(
                    "الوزنة الثانية: ${t.ticketNumber} • ${t.truckPlate}",
                    "الوزنة الأولى ${t.pass1Kg} • الحالية $liveKg كجم",
                    "الصافي $pass2Net • المستحق $pass2Payable كجم",
                ) {
                    YardField("شوائب %", pass2Impurity, numeric = true)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
        item { YardSectionTitle("في الساحة (${yard.yardQueue.size})") }
        items(yardTickets.size, key = YardTicketItemKey({ "y" + it.id }, yardTickets), contentType = YardTicketItemContentType({ "yard" }, yardTickets)) { i ->
            YardTicketCardItem(yardTickets, pass2Ticket)(this, i)
        }

        item { YardSectionTitle("تذكرة شراء خردة") }
        item { YardChoiceChips("الموقع", lookups["sites"].orEmpty(), siteId) }
        item { YardChoiceChips("المورد", lookups["suppliers"].orEmpty(), supplierId) }
        item { YardChoiceChips("الصنف", lookups["scrapItems"].orEmpty(), itemId) }
        item { YardField("رقم اللوحة", plate) }
        item { YardField("اسم السائق", driver) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                YardField("الوزن القائم (كجم)", grossKg, numeric = true, modifier = Modifier.weight(1f))
                YardField("الوزن الفارغ (كجم)", tareKg, numeric = true, modifier = Modifier.weight(1f))
            }
        }
        item { with(ScrapWeighbridgeRowFields(impurityPct, pricePerTon)) { Content() } }
        item { WbPaymentMethodChips(payment) }
        item { with(ScrapWeighbridgeNotesField(notes)) { Content() } }
        item { with(ScrapWeighbridgeSummaryCard(net, pct, deduction, payable, amount)) { Content() } }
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
        val tickets = state.scrapTickets
        item { YardSectionTitle("تذاكر شراء الخردة (${tickets.size})") }
        items(tickets.size, key = { "s" + tickets[it].id }, contentType = ScrapWeighbridgeItemsContentTypeAt(ScrapWeighbridgeItemsDefaultContentType, tickets)) { i ->
            ScrapTicketItem(tickets, printAction)(this, i)
        }
    }
}

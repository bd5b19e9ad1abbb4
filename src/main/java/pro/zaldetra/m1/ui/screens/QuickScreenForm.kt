/*
 * Builds the quick action form for a given action title and turns what the user entered into the
 * JSON payload that is sent. buildLazyList adds items to a LazyListScope for that title, and
 * quickOnClick reads the same holders back into a JSONObject for onAction. Both functions pick
 * fields by position in the same eight-holder list, so a field's index under a title must agree in
 * both. QuickLines and QuickOutputs keep their entries in snapshot maps and mirror them into
 * linesJson as JSON text, which quickOnClick parses as the lines or outputs array. PartyChooser
 * adds parties made in its dialog to the shared LocalCreatedParties list, so they appear among the
 * options.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.QuickDailyContext
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickOrderOutputDetail
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickPendingApprovalItem
import pro.zaldetra.m1.data.QuickPlantContext
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.data.QuickStandardOutput
import pro.zaldetra.m1.data.objects
import pro.zaldetra.m1.ui.AppUiState

/*
 * The quick form. LazyListContent and ClickHandler each carry every holder a form may fill, in
 * their own order. A form keeps its fields in field0 ... field7, in the order of its items, and its
 * item lines or outputs as JSON text in linesJson. Holders that no form fills stay at their empty
 * value.
 */

/** Lists the server's answer once there is one, else the fields of the action [title]. */
@Suppress("UNUSED_PARAMETER")
internal fun buildLazyList(
    result: QuickResult?,
    title: String,
    plantContext: QuickPlantContext,
    dailyContext: QuickDailyContext,
    enabled: Boolean,
    data: QuickData,
    uiState: AppUiState,
    onDismiss: () -> Unit,
    h01: MutableState<Boolean>,
    field0: MutableState<String>,
    field1: MutableState<String>,
    field2: MutableState<String>,
    field3: MutableState<String>,
    field4: MutableState<String>,
    h07: MutableState<Long?>,
    linesJson: MutableState<String?>,
    field5: MutableState<String>,
    field6: MutableState<String>,
    field7: MutableState<String>,
    h12: MutableState<String>,
    h13: MutableState<String?>,
    h14: MutableState<Boolean>,
    selectionMap: SnapshotStateMap<String, Set<Long>>,
    h15: MutableState<Map<String, Boolean>>,
    h16: MutableState<String?>,
    h17: MutableState<Map<String, String>>,
    h18: MutableState<Boolean>,
    h19: MutableState<String>,
    h20: MutableState<String>,
    h21: MutableState<String>,
    h22: MutableState<String>,
    h23: MutableState<String>,
    h24: MutableState<String>,
    h25: MutableState<String>,
    h26: MutableState<String>,
    h27: MutableState<String>,
    h28: MutableState<String>,
    h29: MutableState<String>,
    h30: MutableState<String>,
    itemQuery: MutableState<String>,
    h32: MutableState<String>,
    h33: MutableState<String>,
    h34: MutableState<String>,
    h35: MutableState<String>,
    h36: MutableState<String>,
    h37: MutableState<String>,
    h38: MutableState<Long?>,
    h39: MutableState<String>,
    h40: MutableState<Long?>,
    h41: MutableState<String?>,
    h42: MutableState<String?>,
    h43: MutableState<Long?>,
    h44: MutableState<String?>,
    h45: MutableState<String?>,
    h46: MutableState<String?>,
    h47: MutableState<String?>,
    onAction: (String, JSONObject) -> Unit,
    showDialog: Boolean,
    h48: MutableState<Long?>,
    draftMap: SnapshotStateMap<Long, String>,
    h49: MutableState<Boolean>,
    amountMap: SnapshotStateMap<Long, String>,
    h50: MutableState<Long?>,
    h51: MutableState<String>,
    h52: MutableState<Boolean>,
    scope: LazyListScope,
) = with(scope) {
    // Once a result exists, it replaces the whole form. return@with leaves the with block, so none
    // of the fields below are added.
    if (result != null) {
        item { QuickFormContent(result, LocalContext.current, onDismiss)() }
        return@with
    }
    // While the dialog is hidden, the list gets no items at all.
    if (!showDialog) return@with
    // Positions in this list are the contract with quickOnClick. For example, under "sale" the
    // amount is f[1] here and number(1) there, so moving an item to another index changes which
    // payload key it fills.
    val f = listOf(field0, field1, field2, field3, field4, field5, field6, field7)
    val lines = linesJson
    val pc = plantContext
    val dc = dailyContext
    when (title) {
        "sale", "purchase" -> {
            // The flag is true only for "sale". The chosen party id goes to f[0], which
            // quickOnClick sends as partyId together with the looked-up name.
            item { with(QuickFormPartyItem(title == "sale", data, f[0])) { invoke() } }
            item { with(ItemQueryField(itemQuery)) { Content() } }
            // The candidate lines are recomputed from itemQuery.value whenever that state changes.
            // The chosen quantities and prices survive the filtering because they live in lines as
            // JSON.
            item { QuickLines(quickLines(data, itemQuery.value), lines, title) }
            item { with(QuickFormAmountItem(f[1])) { invoke() } }
            item { with(QuickFormRefItem(f[2])) { invoke() } }
        }
        "in", "out" -> {
            item { with(QuickFormPartyItem(title == "in", data, f[0])) { invoke() } }
            item { with(QuickFormAmountItem(f[1])) { invoke() } }
            item { with(QuickFormRefItem(f[2])) { invoke() } }
        }
        "wallet_pay", "wallet_collect" -> {
            item { with(QuickFormWalletItem(data, f[0])) { invoke() } }
            item { with(QuickFormPartyItem(title == "wallet_collect", data, f[1])) { invoke() } }
            item { with(QuickFormAmountItem(f[2])) { invoke() } }
        }
        "cheque_collect", "cheque_deposit", "cheque_bounce" -> {
            // All three cheque actions keep the cheque in f[0]. f[1] means something different in
            // each: free bank text for collect, a bank account id for deposit, and a reason for
            // bounce, matching the keys "bank", "bankAccountId" and "reason" in quickOnClick.
            item { ChequeChooserItem(dc, f[0])(this) }
            when (title) {
                "cheque_collect" -> item { BankTextFieldItem(f[1])(this) }
                "cheque_deposit" -> item { BankAccountChooserItem(dc, f[1])(this) }
                else -> item { with(QuickFormReasonItem(f[1])) { invoke() } }
            }
        }
        "customer_return", "supplier_return" -> {
            // The same layout serves both return kinds. isCust picks between delivery notes and
            // goods receipts as the source documents.
            val isCust = title == "customer_return"
            item { QuickFormDocSourceItem(isCust, if (isCust) dc.recentDeliveryNotes else dc.recentReceipts, f[0]) }
            // The item chooser appears only once f[0] holds the id of a known document. Before a
            // choice, or with an unknown id, this item draws nothing.
            item {
                (if (isCust) dc.deliveryDocs else dc.receiptDocs).firstOrNull { it.id == f[0].value }
                    ?.let { QuickFormReturnItemItem(it, f[1]) }
            }
            item { QuickFormReturnQtyItem(f[2]) }
            item { QuickFormDocReasonItem(f[3]) }
            // Only customer returns show the condition field. quickOnClick still puts text(4) as
            // "condition" for supplier returns.
            if (isCust) item { QuickFormCrConditionItem(f[4]) }
        }
        "stock_correction" -> {
            item { QuickFormSourceTypeItem(f[0]) }
            // Only the value "goods_receipt" selects receipts. Any other value, including an empty
            // one before a type is chosen, lists delivery notes.
            item { QuickFormDocSourceItem(if (f[0].value == "goods_receipt") dc.recentReceipts else dc.recentDeliveryNotes, f[1]) }
            item {
                (if (f[0].value == "goods_receipt") dc.receiptDocs else dc.deliveryDocs).firstOrNull { it.id == f[1].value }
                    ?.let { QuickFormReturnLineItem(it, f[2]) }
            }
            item { QuickFormDocQtyItem(f[3]) }
            item { QuickFormReasonCodeItem(dc, f[4]) }
            item { DocReasonTextFieldItem(f[5])(this) }
        }
        "start_order" -> {
            item { StandardChooserItem(pc, f[0])(this) }
            item { BasisChips(f[1]) }
            // The basis decides which field is shown. "run_hours" edits f[3], and any other basis
            // edits f[2] as a quantity. quickOnClick sends both inputKg and runHours, and the one
            // left blank drops out because its number is null.
            item { if (f[1].value == "run_hours") RhHoursItem(f[3])(this) else QuickFormDocQtyItem(f[2]) }
        }
        "run_hours_calculator" -> {
            item { PartyStandardChooser(pc, f[0]) }
            item { RhHoursItem(f[1])(this) }
        }
        "close_order" -> {
            // The chosen order id is kept in f[0] and sent as orderId.
            item { OrderChooserItem(pc, f[0])(this) }
            item {
                // Outputs are shown only for a known order. Its standard is found by standardId,
                // and if no standard matches, an empty output list is shown.
                val order = pc.orderDetails.firstOrNull { it.id == f[0].value }
                if (order != null) {
                    // The outputs share the linesJson holder with the sale lines. quickOnClick
                    // sends that text as "outputs" for this title.
                    QuickOutputs(pc.standardDetails.firstOrNull { it.id == order.standardId }?.outputs.orEmpty(), order, lines)
                }
            }
        }
        "report_stop" -> {
            item { StopReasonItem(f[0])(this) }
            item { StopDescItem(f[1])(this) }
        }
        "meter_reading" -> {
            item { MachineChooserItem(pc, f[0])(this) }
            item { MtrKwhItem(f[1])(this) }
        }
        "maintenance_wo" -> {
            item { WoAssetChooserItem(pc, f[0])(this) }
            item { WoTitleItem(f[1])(this) }
            item { QuickFormDowntimeMinItem(f[2]) }
        }
        "quality_result" -> {
            item { QuickOrderChooser(pc, f[0])(this) }
            item { QuickItemChooser(data, f[1])(this) }
            item { QuickDecisionChips(f[2])(this) }
            item { QuickNotesField(f[3])(this) }
        }
        "review_alerts" -> {
            item { OpenAlertChooserItem(pc, f[0])(this) }
            item { AlertOpChipsItem(f[1])(this) }
            item { AlertRootCauseItem(f[2])(this) }
            item { AlertActionTakenItem(f[3])(this) }
        }
        "scrap_purchase" -> {
            item { QuickSupplierChooser(data, f[0])(this) }
            item { WbItemChooserItem(data, f[1])(this) }
            item { QuickFormWbPlateItem(f[2]) }
            item { with(QuickFormWbWeightsItem(f[3], f[4])) { invoke() } }
            item { with(WbPricesRow(f[5], f[6])) { Content() } }
            item { WbPaymentMethodChips(f[7]) }
        }
        "approve_standard" -> item { QuickStandardChooser(pc, f[0])(this) }
        "pending_approvals" -> {
            val approvals = dc.pendingApprovals
            // An empty list shows only this message, and items(0) below adds nothing.
            if (approvals.isEmpty()) item { Text("لا توجد اعتمادات معلقة") }
            // Each key joins kind and id, for example "a:7" and "b:7", so approvals of different
            // kinds that share an id still get distinct keys. Each row acts on its own through
            // onAction.
            items(
                approvals.size,
                key = PendingApprovalsKey({ "${it.kind}:${it.id}" }, approvals),
                contentType = PendingApprovalsContentType(QuickFormDefaultContentType, approvals),
            ) { QuickPendingApprovalItemContent(approvals, onAction)(this, it) }
        }
        "bank_statement_photo" -> {
            item { BankAccountChooserItem(dc, f[0])(this) }
            item { ScannedTextFieldItem(f[1])(this) }
        }
        else -> item { Text("لا يحتاج هذا الإجراء بيانات أخرى") }
    }
}

/** Sends the open form's fields as the payload of the action [title]. */
@Suppress("UNUSED_PARAMETER")
internal fun quickOnClick(
    title: String,
    plantContext: QuickPlantContext,
    onAction: (String, JSONObject) -> Unit,
    selectionMap: SnapshotStateMap<String, Set<Long>>,
    draftMap: SnapshotStateMap<Long, String>,
    enabled: Boolean,
    h01: MutableState<Boolean>,
    field0: MutableState<String>,
    linesJson: MutableState<String?>,
    data: QuickData,
    field1: MutableState<String>,
    field2: MutableState<String>,
    field3: MutableState<String>,
    field4: MutableState<String>,
    field5: MutableState<String>,
    field6: MutableState<String>,
    field7: MutableState<String>,
    h11: MutableState<String>,
    h12: MutableState<String>,
    h13: MutableState<String>,
    h14: MutableState<String>,
    h15: MutableState<Long?>,
    h16: MutableState<String>,
    h17: MutableState<String?>,
    h18: MutableState<String>,
    h19: MutableState<String>,
    h20: MutableState<String>,
    h21: MutableState<String?>,
    h22: MutableState<String?>,
    h23: MutableState<String?>,
    h24: MutableState<String?>,
    h25: MutableState<String?>,
    h26: MutableState<String>,
    h27: MutableState<Long?>,
    h28: MutableState<String?>,
    h29: MutableState<String?>,
    h30: MutableState<String>,
    h31: MutableState<Long?>,
    h32: MutableState<String?>,
    h33: MutableState<String?>,
    h34: MutableState<String?>,
    h35: MutableState<String?>,
    h36: MutableState<String?>,
    h37: MutableState<String?>,
    h38: MutableState<String>,
    h39: MutableState<Long?>,
    h40: MutableState<String?>,
    h41: MutableState<String?>,
    h42: MutableState<String>,
    h43: MutableState<Long?>,
    h44: MutableState<String?>,
    h45: MutableState<String?>,
    h46: MutableState<String?>,
    h47: MutableState<String?>,
    h48: MutableState<String?>,
    h49: MutableState<String?>,
    h50: MutableState<String?>,
    amountMap: SnapshotStateMap<Long, String>,
    h51: MutableState<Long?>,
    h52: MutableState<String?>,
    h53: MutableState<String>,
) {
    // A disabled form sends nothing.
    if (!enabled) return
    val f = listOf(field0, field1, field2, field3, field4, field5, field6, field7)
    // Every value is trimmed, so a field of only spaces is sent as an empty string.
    fun text(i: Int) = f[i].value.trim()
    // A number that does not parse is left out, so the server names the field as missing.
    fun number(i: Int) = text(i).toDoubleOrNull()
    // The chosen party's name goes with its id, so that a party made in this form reaches the server by name.
    fun partyName(i: Int) = (data.customers + data.suppliers).firstOrNull { it.id == text(i) }?.name
    // No lines yet gives an empty array. Text that is not a JSON array makes the JSONArray
    // constructor throw a JSONException.
    val lines = JSONArray(linesJson.value ?: "[]")
    val pc = plantContext
    val p = JSONObject()
    when (title) {
        "sale", "purchase" -> p.put("partyId", text(0)).put("partyName", partyName(0)).put("lines", lines).put("paidAmount", number(1)).put("ref", text(2))
        "in", "out" -> p.put("partyId", text(0)).put("partyName", partyName(0)).put("amount", number(1)).put("ref", text(2))
        "wallet_pay", "wallet_collect" -> p.put("walletId", text(0)).put("partyId", text(1)).put("partyName", partyName(1)).put("amount", number(2))
        "cheque_collect" -> p.put("chequeId", text(0)).put("bank", text(1))
        "cheque_deposit" -> p.put("chequeId", text(0)).put("bankAccountId", text(1))
        "cheque_bounce" -> p.put("chequeId", text(0)).put("reason", text(1))
        "customer_return", "supplier_return" ->
            p.put("sourceId", text(0)).put("itemId", text(1)).put("qty", number(2)).put("reason", text(3)).put("condition", text(4))
        "stock_correction" -> p.put("sourceType", text(0)).put("sourceId", text(1)).put("itemId", text(2)).put("qty", number(3))
            .put("reasonCode", text(4)).put("reason", text(5))
        "start_order" -> p.put("standardId", text(0)).put("basis", text(1)).put("inputKg", number(2)).put("runHours", number(3))
            .put("reactorId", pc.defaultReactorId).put("shiftCode", pc.defaultShiftCode).put("siteId", pc.plantSiteId)
        "run_hours_calculator" -> p.put("standardId", text(0)).put("hours", number(1))
        "close_order" -> p.put("orderId", text(0)).put("outputs", lines).put("warehouseSiteId", pc.warehouseSiteId)
        "report_stop" -> p.put("reactorId", pc.defaultReactorId).put("reason", text(0)).put("description", text(1))
        "meter_reading" -> p.put("assetId", text(0)).put("kwh", number(1))
        "maintenance_wo" -> p.put("assetId", text(0)).put("title", text(1)).put("downtimeMin", number(2))
        "quality_result" -> p.put("orderId", text(0)).put("itemId", text(1)).put("decision", text(2)).put("notes", text(3))
        "review_alerts" -> p.put("alertId", text(0)).put("op", text(1)).put("rootCause", text(2)).put("actionTaken", text(3))
        "scrap_purchase" -> p.put("supplierId", text(0)).put("itemId", text(1)).put("plate", text(2)).put("grossKg", number(3))
            .put("tareKg", number(4)).put("impurityPct", number(5)).put("priceTonEgp", number(6)).put("paymentMethod", text(7))
        "approve_standard" -> p.put("standardId", text(0))
        "bank_statement_photo" -> p.put("bankAccountId", text(0)).put("text", f[1].value)
    }
    // Titles with no branch above, such as "pending_approvals" or any unknown title, still reach
    // onAction, with an empty JSONObject.
    onAction(title, p)
}

/** The sale or purchase lines to choose from: every item with its stock on hand, filtered by [query]. */
private fun quickLines(data: QuickData, query: String): List<Triple<String, String, Double?>> =
    data.items.filter { query.isBlank() || it.itemName.contains(query.trim(), ignoreCase = true) }.map { item ->
        val stock = data.stock.filter { it.itemId == item.itemId }
        // Stock is summed over every stock row of the item, for example rows of 3.0 and 2.5 give
        // 5.5. Null, meaning no rows at all, differs from a sum of 0.0, and the row then hides the
        // stock line.
        Triple(item.itemId, item.itemName, if (stock.isEmpty()) null else stock.sumOf { it.qty })
    }

/**
 * The item lines of a sale or purchase. The quantities and prices live here while the list shows
 * them, and every change is written to [chosen] as the JSON lines the form sends, from which they
 * come back when the list shows them again.
 */
@Composable
private fun QuickLines(lines: List<Triple<String, String, Double?>>, chosen: MutableState<String?>, formKey: String) {
    // These values are read once, when the composable first enters composition. That restores the
    // quantities and prices from the JSON written earlier, for example after the item scrolls out
    // and back.
    val saved = remember { objects(JSONArray(chosen.value ?: "[]")) }
    // Quantities are keyed by item id. A saved line without "qty" makes getInt throw.
    val qty = remember { mutableStateMapOf<String, Int>().apply { saved.forEach { put(it.getString("itemId"), it.getInt("qty")) } } }
    // Only saved lines that still have "unitPrice" restore a price. A price that did not parse was
    // put as null and so left out. A saved 12.5 comes back as the text "12.5".
    val price = remember {
        mutableStateMapOf<String, String>().apply { saved.filter { it.has("unitPrice") }.forEach { put(it.getString("itemId"), it.get("unitPrice").toString()) } }
    }
    // This effect lives as long as the composable does. snapshotFlow re-reads qty and price after
    // each change and emits only when the text differs. For example, {a=2, b=0} with price a=" 10
    // " gives [{"itemId":"a","qty":2,"unitPrice":10}], because lines with zero quantity are
    // dropped.
    LaunchedEffect(Unit) {
        snapshotFlow {
            JSONArray().apply {
                qty.filterValues { it > 0 }.forEach { (id, n) ->
                    put(JSONObject().put("itemId", id).put("qty", n).put("unitPrice", price[id]?.trim()?.toDoubleOrNull()))
                }
            }.toString()
        }.collect { chosen.value = it }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows are passed by index, so each row reads its item from the list along with the shared
        // maps.
        lines.indices.forEach { QuickFormItem(it, lines, qty, price, formKey) }
    }
}

/** One item line: its name and stock, the quantity steps, and the unit price once it is chosen. */
@Composable
internal fun QuickFormItemContent(
    q: Int,
    price: SnapshotStateMap<String, String>,
    itemId: String,
    itemName: String,
    stockOnHand: Double?,
    qty: SnapshotStateMap<String, Int>,
    formKey: String,
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(itemName, fontWeight = FontWeight.Bold)
                // The stock line appears only when some stock row exists for the item.
                if (stockOnHand != null) Text("الرصيد: $stockOnHand", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            OutlinedButton(onClick = DecrementQty(q, qty, itemId)) { Text("−") }
            // The current quantity is shown as passed in. The buttons change it through qty, which
            // causes a recomposition with the new value.
            Text("$q", Modifier.padding(horizontal = 12.dp), fontWeight = FontWeight.Black)
            OutlinedButton(onClick = IncrementQty(qty, itemId, q)) { Text("+") }
        }
        // The price field shows only while the quantity is above zero. A price typed earlier stays
        // in the map when the quantity returns to zero, but that line is left out of the JSON.
        if (q > 0) {
            OutlinedTextField(
                value = price[itemId] ?: "",
                onValueChange = PriceChangeHandler(price, itemId),
                label = { PriceLabel(formKey).Content() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** The outputs of the order being closed, each written to [chosen] as JSON like the sale lines. */
@Composable
private fun LazyItemScope.QuickOutputs(outputs: List<QuickStandardOutput>, order: QuickOrderOutputDetail, chosen: MutableState<String?>) {
    // Restored once from chosen. Each "qtyKg" value becomes text, so 120.0 comes back as "120.0".
    // A saved entry without "itemId" or "qtyKg" makes the getter throw.
    val coOutputs = remember {
        mutableStateMapOf<String, String>().apply { objects(JSONArray(chosen.value ?: "[]")).forEach { put(it.getString("itemId"), it.get("qtyKg").toString()) } }
    }
    // The effect restarts when outputs changes. Only outputs in the current list with a parseable
    // quantity are written, so " 120 " becomes 120.0, and "abc" or blank text is left out. Text
    // typed for items outside the list stays in the map but is not sent.
    LaunchedEffect(outputs) {
        snapshotFlow {
            JSONArray().apply {
                outputs.forEach { o -> coOutputs[o.itemId]?.trim()?.toDoubleOrNull()?.let { put(JSONObject().put("itemId", o.itemId).put("qtyKg", it)) } }
            }.toString()
        }.collect { chosen.value = it }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("المخرجات (كجم)", fontWeight = FontWeight.Bold)
        outputs.indices.forEach { QuickFormOutputItem(outputs, order, coOutputs)(this@QuickOutputs, it) }
    }
}

/**
 * Stores the raw text under the output's item id. Parsing waits until the snapshotFlow in
 * QuickOutputs builds the JSON.
 */
internal class QuickOutputChanged(
    private val coOutputs: SnapshotStateMap<String, String>,
    private val output: QuickStandardOutput,
) : (String) -> Unit {
    override fun invoke(text: String) {
        coOutputs[output.itemId] = text
    }
}

/**
 * qty is the expected quantity given by the caller. It is shown beside the output's yield
 * percentage.
 */
@Composable
internal fun QuickOutputLabel(output: QuickStandardOutput, qty: Long) {
    Text("${output.itemName} (المتوقع $qty كجم · ${output.yieldPct}%)")
}

/**
 * One pending approval. The subtitle is shown only when it is not blank, and both buttons hand
 * onRun to their action objects with this approval.
 */
@Composable
internal fun QuickPendingApprovalContent(approval: QuickPendingApprovalItem, onRun: (String, JSONObject) -> Unit) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(approval.title, fontWeight = FontWeight.Bold)
        if (approval.subtitle.isNotBlank()) Text(approval.subtitle, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = ApproveAction(approval, onRun)) { Text("اعتماد") }
            OutlinedButton(onClick = RejectAction(approval, onRun)) { Text("رفض") }
        }
    }
}

/** The parties made in the open quick form; the form sends them with the others that it knows. */
internal val LocalCreatedParties = staticCompositionLocalOf { mutableStateListOf<QuickParty>() }

/**
 * Picks one of [allOptions]: a tap on the field shows the options. With a [quickCategory] the user
 * may add a new party by name and phone; it joins the options and [LocalCreatedParties], is chosen,
 * and goes to [onCreated].
 */
@Composable
internal fun PartyChooser(
    allOptions: List<QuickParty>,
    selectedId: String,
    onChange: (String) -> Unit,
    label: String,
    quickCategory: String? = null,
    onCreated: ((QuickParty) -> Unit)? = null,
) {
    // expanded is local to this chooser and toggles on every tap of the field.
    var expanded by remember { mutableStateOf(false) }
    // The created list comes from the composition local, so every chooser under the same provider
    // shares it.
    val created = LocalCreatedParties.current
    val showDialog = remember { mutableStateOf(false) }
    val newName = remember { mutableStateOf("") }
    val newPhone = remember { mutableStateOf("") }
    // Created parties are listed after the given ones. If an id appears twice, the row shows twice
    // and the field displays the first match.
    val options = allOptions + created
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Surface(
            Modifier.fillMaxWidth().clickable { expanded = !expanded },
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        ) {
            Column(Modifier.padding(12.dp)) {
                Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // With no selection, or an id not among the options, the placeholder text is
                // shown.
                Text(options.firstOrNull { it.id == selectedId }?.name ?: "لم يتم الاختيار", fontWeight = FontWeight.Bold)
            }
        }
        if (expanded) {
            // Choosing an option reports its id and folds the list.
            options.forEach { option ->
                Text(
                    option.name,
                    Modifier.fillMaxWidth().clickable { onChange(option.id); expanded = false }.padding(12.dp),
                    fontWeight = if (option.id == selectedId) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        // The add button appears only with a category. "customer" gets the customer wording, and
        // any other category gets the supplier wording.
        if (quickCategory != null) {
            TextButton(onClick = { showDialog.value = true }) { Text(if (quickCategory == "customer") "+ عميل جديد" else "+ مورد جديد") }
        }
    }
    // The dialog keeps its name and phone in remembered state, so closing it keeps what was typed
    // for the next time it opens.
    if (showDialog.value) {
        // The confirm button gets a callback that adds the new party to the shared list and passes
        // it to onCreated when one is given, along with onChange and the dialog's state.
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            properties = contentWidthDialogProperties,
            title = { Text(if (quickCategory == "customer") "عميل جديد" else "مورد جديد") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The name is kept as typed, with no trimming here.
                    OutlinedTextField(newName.value, { newName.value = it }, label = { Text("الاسم") }, singleLine = true)
                    // The phone keyboard only shapes input. Any text is accepted.
                    OutlinedTextField(
                        newPhone.value, { newPhone.value = it }, label = { Text("الهاتف") }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    )
                }
            },
            confirmButton = { PartyChooserContent({ created.add(it); onCreated?.invoke(it) }, onChange, newName, newPhone, showDialog)() },
            dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text("إلغاء") } },
        )
    }
}

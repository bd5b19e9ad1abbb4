package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.util.Locale
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.PastelAmber
import pro.zaldetra.m1.ui.theme.PastelIndigo
import pro.zaldetra.m1.ui.theme.PastelMint
import pro.zaldetra.m1.ui.theme.RoyalBlue600

/** Amounts of the trade tabs and their sheets: en-US grouping, two decimals, in pounds. */
internal fun orderMoney(v: Double): String = String.format(Locale.US, "%,.2f ج.م", v)

/** A stock quantity without a trailing ".0" when it is whole. */
internal fun stockQty(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()

/** The order's status as a coloured label: paid green, awaiting payment amber, the rest blue. */
@Composable
internal fun OrderStatusPill(status: OrderStatus) {
    val (bg, fg) = when (status) {
        OrderStatus.PAID -> PastelMint to Emerald600
        OrderStatus.INVOICED, OrderStatus.PARTIALLY_PAID -> PastelAmber to Amber600
        else -> PastelIndigo to RoyalBlue600
    }
    Text(
        status.titleArabic,
        color = fg,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.background(bg, RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/**
 * Sales orders, each with its selling expenses, and a cart of stock items that becomes a new order
 * for a customer already on the list. The server prices the cart; the screen shows no total of its
 * own.
 */
@Composable
fun SalesScreen(
    state: AppUiState,
    onOpenExpenseSheet: (SalesOrder) -> Unit,
    onNewSalesOrder: () -> Unit,
    onCreateOrderFromCart: (customerId: String, selections: Map<String, Double>) -> Unit,
) {
    var showCart by remember { mutableStateOf(false) }
    var customerId by remember { mutableStateOf("") }
    // Item id → quantity as typed.
    val quantities = remember { mutableStateMapOf<String, String>() }
    val customers = state.salesOrders.filter { it.partyId.isNotBlank() }.distinctBy { it.partyId }
    val orders = state.salesOrders

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("أوامر التوريد", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                    Text("${orders.size} أمر", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Button(onClick = { showCart = !showCart; onNewSalesOrder() }) { Text("أمر توريد جديد") }
            }
        }
        if (showCart) {
            item {
                Column {
                    Text("العميل", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        customers.forEach { c ->
                            FilterChip(selected = customerId == c.partyId, onClick = { customerId = c.partyId }, label = { Text(c.customerName) })
                        }
                    }
                    Button(
                        onClick = {
                            val selections = quantities.mapNotNull { (id, text) ->
                                text.toDoubleOrNull()?.takeIf { it > 0 }?.let { id to it }
                            }.toMap()
                            onCreateOrderFromCart(customerId, selections)
                            quantities.clear()
                            showCart = false
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("إنشاء أمر التوريد من الكميات أدناه") }
                }
            }
            items(state.inventoryItems, key = { "cart_" + it.id }) { item ->
                OutlinedTextField(
                    value = quantities[item.id].orEmpty(),
                    onValueChange = { quantities[item.id] = it },
                    label = { Text("كمية ${item.nameArabic}") },
                    supportingText = { Text("المتاح ${stockQty(item.currentStock)} ${item.unit} • ${orderMoney(item.unitPriceEgp)} لل${item.unit}") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        if (orders.isEmpty()) {
            item { Text("لا توجد أوامر توريد بعد.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(
            count = orders.size,
            key = SalesScreenItemsKeyLambda({ (it as SalesOrder).id }, orders),
            contentType = SalesScreenItemsContentTypeLambda(SalesScreenItemsDefaultContentType, orders),
            itemContent = SalesScreenItemsContent(orders, onOpenExpenseSheet),
        )
    }
}

/** One sales order: party, status, total and the selling expenses charged to it. */
@Composable
fun SalesOrderCardContent(order: SalesOrder, onAddExpense: (SalesOrder) -> Unit) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(order.code, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), modifier = Modifier.weight(1f))
            OrderStatusPill(order.status)
        }
        Text(order.customerName, style = MaterialTheme.typography.bodyMedium)
        Text("${order.date} • ${order.itemCount} بند", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("الإجمالي: ${orderMoney(order.totalAmount)}", style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
        if (order.directExpenses.isNotEmpty()) {
            Text("مصروفات البيع", style = MaterialTheme.typography.labelLarge)
            order.directExpenses.forEach {
                Text("• ${it.typeTitleArabic}: ${orderMoney(it.amount.toDouble())} (${it.date})", style = MaterialTheme.typography.bodySmall)
            }
        }
        TextButton(onClick = { onAddExpense(order) }) { Text("مصروف بيع") }
    }
}

package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale
import pro.zaldetra.m1.data.DirectExpense
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.AppUiState

/** Amounts of the trade tabs and their sheets: en-US grouping, two decimals, in pounds. */
internal fun orderMoney(v: Double): String = String.format(Locale.US, "%,.2f ج.م", v)

/** A stock quantity without a trailing ".0" when it is whole. */
internal fun stockQty(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()

/** An order's expenses as card lines under [title]; none when it has none. */
internal fun expenseLines(title: String, expenses: List<DirectExpense>): Array<String> =
    if (expenses.isEmpty()) emptyArray() else arrayOf(title) + expenses.map { "• ${it.typeTitleArabic}: ${orderMoney(it.amount.toDouble())} (${it.date})" }

/** A trade tab's title with its buttons under it. */
@Composable
internal fun OrdersHeader(title: String, buttons: @Composable RowScope.() -> Unit) = Column {
    Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), content = buttons)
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
    onCreateOrderFromCart: (customerId: String, selections: Map<String, Double>, onCreated: () -> Unit) -> Unit,
) {
    var showCart by remember { mutableStateOf(false) }
    val customerId = remember { mutableStateOf("") }
    // Item id → quantity as typed.
    val quantities = remember { mutableMapOf<String, MutableState<String>>() }
    val customers = state.salesOrders.filter { it.partyId.isNotBlank() }.distinctBy { it.partyId }.map { it.partyId to it.customerName }
    val orders = state.salesOrders

    ScreenList {
        item { OrdersHeader("أوامر التوريد") { Button(onClick = { showCart = !showCart; onNewSalesOrder() }) { Text("أمر توريد جديد") } } }
        if (showCart) {
            item { SingleChoiceChips(customers, customerId.value, "العميل") { customerId.value = it } }
            item {
                Button(
                    onClick = {
                        val selections = quantities.mapNotNull { (id, text) ->
                            text.value.toDoubleOrNull()?.takeIf { it > 0 }?.let { id to it }
                        }.toMap()
                        // The cart is emptied and closed once the server has made the order.
                        onCreateOrderFromCart(customerId.value, selections) {
                            quantities.clear()
                            showCart = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("إنشاء أمر التوريد من الكميات أدناه") }
            }
            items(state.inventoryItems, key = { "cart_" + it.id }) { item ->
                SingleLineField(
                    "كمية ${item.nameArabic} (المتاح ${stockQty(item.currentStock)} ${item.unit} • ${orderMoney(item.unitPriceEgp)} لل${item.unit})",
                    quantities.getOrPut(item.id) { mutableStateOf("") },
                    numeric = true,
                )
            }
        }
        items(
            count = orders.size,
            key = SalesScreenItemsKey({ (it as SalesOrder).id }, orders),
            contentType = SalesScreenItemsContentType(SalesScreenItemsDefaultContentType, orders),
            itemContent = SalesScreenItemsContent(orders, onOpenExpenseSheet),
        )
    }
}

/** One sales order: party, status, total and the selling expenses charged to it. */
@Composable
fun SalesOrderCardContent(order: SalesOrder, onAddExpense: (SalesOrder) -> Unit) = RecordLines(
    "${order.code} • ${order.status.titleArabic}",
    order.customerName,
    "${order.date} • ${order.itemCount} بند",
    "الإجمالي: ${orderMoney(order.totalAmount)}",
    *expenseLines("مصروفات البيع", order.directExpenses),
) {
    TextButton(onClick = { onAddExpense(order) }) { Text("مصروف بيع") }
}

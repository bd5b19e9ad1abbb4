/*
 * Lists stock items with a count line and low-stock marks, then the delivery notes. The two header
 * buttons only call the caller's callbacks.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.ui.AppUiState

/** Stock items, those at or below their minimum marked, and the delivery notes issued. */
@Composable
fun InventoryScreen(
    state: AppUiState,
    onInspect: () -> Unit,
    onAddItem: () -> Unit,
) = ScreenList {
    item {
        OrdersHeader("الأصناف والأرصدة") {
            Button(onClick = onInspect) { Text("فحص وارد") }
            OutlinedButton(onClick = onAddItem) { Text("إضافة صنف") }
        }
    }
    // For example, 40 items of which 3 have isLowStock give "40 صنف • 3 تحت الحد الأدنى".
    item { Text("${state.inventoryItems.size} صنف • ${state.inventoryItems.count { it.isLowStock }} تحت الحد الأدنى") }
    items(state.inventoryItems, key = { it.id }) { item ->
        RecordCard(
            item.nameArabic + if (item.isLowStock) " • رصيد منخفض" else "",
            "${item.code} • ${item.category} • ${item.warehouseName}",
            "الرصيد: ${stockQty(item.currentStock)} ${item.unit} • الحد الأدنى: ${stockQty(item.minStock)} ${item.unit}",
        )
    }
    item { ListSectionTitle("أذون الصرف") }
    // Note keys share one lazy list with the item keys, so the prefix stops a note and an item
    // with the same id from colliding.
    items(state.deliveryNotes, key = { "note_" + it.id }) { note ->
        RecordCard(note.noteNumber, note.status, "${note.customerName} • ${note.siteName}", "${note.date} • ${note.itemCount} بند")
    }
}

package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.PastelRed
import pro.zaldetra.m1.ui.theme.VodafoneRed

/** Stock items, those at or below their minimum marked, and the delivery notes issued. */
@Composable
fun InventoryScreen(
    state: AppUiState,
    onInspect: () -> Unit,
    onAddItem: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Column {
                Text("الأصناف والأرصدة", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                Text(
                    "${state.inventoryItems.size} صنف • ${state.inventoryItems.count { it.isLowStock }} تحت الحد الأدنى",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onInspect) { Text("فحص وارد") }
                    OutlinedButton(onClick = onAddItem) { Text("إضافة صنف") }
                }
            }
        }
        items(state.inventoryItems, key = { it.id }) { item ->
            ElevatedCard(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(item.nameArabic, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), modifier = Modifier.weight(1f))
                        if (item.isLowStock) {
                            Text(
                                "رصيد منخفض",
                                color = VodafoneRed,
                                style = MaterialTheme.typography.labelMedium,
                                modifier = Modifier.background(PastelRed, RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
                            )
                        }
                    }
                    Text("${item.code} • ${item.category} • ${item.warehouseName}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text("الرصيد: ${stockQty(item.currentStock)} ${item.unit} • الحد الأدنى: ${stockQty(item.minStock)} ${item.unit}", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        item {
            Column {
                Text("أذون الصرف", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                if (state.deliveryNotes.isEmpty()) {
                    Text("لا توجد أذون صرف بعد.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        items(state.deliveryNotes, key = { "note_" + it.id }) { note ->
            ElevatedCard(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(Modifier.fillMaxWidth()) {
                        Text(note.noteNumber, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), modifier = Modifier.weight(1f))
                        Text(note.status, style = MaterialTheme.typography.labelMedium)
                    }
                    Text("${note.customerName} • ${note.siteName}", style = MaterialTheme.typography.bodySmall)
                    Text("${note.date} • ${note.itemCount} بند", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

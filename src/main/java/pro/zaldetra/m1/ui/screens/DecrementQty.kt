package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

// Lowers the item's quantity by one, never below zero.
internal class DecrementQty(
    private val currentQty: Int,
    private val qty: SnapshotStateMap<String, Int>,
    private val itemId: String,
) : () -> Unit {
    override fun invoke() {
        // Uses the captured currentQty rather than rereading qty. At zero, qty is left unchanged.
        if (currentQty > 0) qty[itemId] = currentQty - 1
    }
}

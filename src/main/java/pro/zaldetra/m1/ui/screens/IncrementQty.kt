package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class IncrementQty(
    private val qty: SnapshotStateMap<String, Int>,
    private val itemId: String,
    private val currentQty: Int,
) : () -> Unit {
    override fun invoke() {
        // Uses the captured currentQty, so repeated calls on one instance all write the same value.
        qty[itemId] = currentQty + 1
    }
}

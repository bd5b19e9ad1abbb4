/*
 * Records the edited price text for one item in a shared snapshot map.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class PriceChangeHandler(
    private val price: SnapshotStateMap<String, String>,
    private val itemId: String,
) : (String) -> Unit {
    override fun invoke(text: String) {
        price[itemId] = text
    }
}

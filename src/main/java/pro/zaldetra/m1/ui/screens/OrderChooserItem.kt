package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Choose the open production order. */
internal class OrderChooserItem(
    private val pc: QuickPlantContext,
    private val orderId: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading orderId.value during composition makes this item recompose whenever the chosen
        // order id is written back.
        PartyChooser(
            pc.openOrders,
            orderId.value,
            { orderId.value = it },
            "أمر الإنتاج"
        )
    }
}

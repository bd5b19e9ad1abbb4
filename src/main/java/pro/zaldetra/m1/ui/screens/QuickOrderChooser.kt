/*
 * Lets the user pick a production order or batch from the plant context's openOrders and writes
 * the chosen id into the caller's qcOrderId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

internal class QuickOrderChooser(private val pc: QuickPlantContext, private val qcOrderId: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        PartyChooser(pc.openOrders, qcOrderId.value, { qcOrderId.value = it }, "أمر الإنتاج / الدفعة")
    }
}

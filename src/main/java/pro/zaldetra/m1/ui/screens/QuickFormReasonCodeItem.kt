/*
 * Shows a reason picker whose selected id lives in caller state, with the reasons taken from the
 * daily context.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext
import pro.zaldetra.m1.data.QuickParty

@Composable
internal fun LazyItemScope.QuickFormReasonCodeItem(
    dc: QuickDailyContext,
    scReasonCode: MutableState<String>
) {
    // Fall back to built-in reasons when the context provides none
    val reasons = dc.correctionReasons.ifEmpty {
        // When picked, the fallback ids wrong_qty and damaged are what gets stored in
        // scReasonCode, so whoever reads that state must accept them.
        listOf(
            QuickParty("wrong_qty", "خطأ في الكمية"),
            QuickParty("damaged", "بضاعة تالفة"),
        )
    }
    PartyChooser(reasons, scReasonCode.value,
        { scReasonCode.value = it },
        "تصنيف السبب")
}

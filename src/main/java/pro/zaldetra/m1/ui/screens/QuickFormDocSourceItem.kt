package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

@Composable
internal fun LazyItemScope.QuickFormDocSourceItem(
    list: List<QuickParty>,
    docSourceId: MutableState<String>
) {
    // The id of the entry picked from list is written into docSourceId.
    PartyChooser(list, docSourceId.value,
        { docSourceId.value = it },
        "اختر الإذن المرحل")
}

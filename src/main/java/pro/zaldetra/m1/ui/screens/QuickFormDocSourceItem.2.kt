package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

@Composable
private fun LazyItemScope.QuickFormDocSourceItem(
    isCust: Boolean,
    list: List<QuickParty>,
    docSourceId: MutableState<String>,
) {
    // The title depends on isCust. The chosen id is written into docSourceId for the caller to
    // read; the list itself is shown as given.
    PartyChooser(
        title =
            if (isCust)
                "اختر إذن التسليم الأصلي"
            else
                "اختر إذن الاستلام الأصلي",
        items = list,
        selectedId =
            docSourceId.value,
        onSelect = {
            docSourceId.value =
                it
        },
    )
}

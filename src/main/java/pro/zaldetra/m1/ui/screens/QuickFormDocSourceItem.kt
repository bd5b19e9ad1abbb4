/*
 * Two overloads show a document picker bound to a string id owned by the caller. The chooser gets
 * the options, the current id and a callback that stores the newly picked id back into the state.
 */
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
    // The arguments are passed by position: the options, the current id, the change callback, and
    // then a fixed label.
    PartyChooser(list, docSourceId.value,
        { docSourceId.value = it },
        "اختر الإذن المرحل")
}

@Composable
internal fun LazyItemScope.QuickFormDocSourceItem(
    isCust: Boolean,
    list: List<QuickParty>,
    docSourceId: MutableState<String>,
) {
    // The isCust flag changes only the label text; the options, the selection and the callback are
    // the same either way.
    PartyChooser(
        label =
            if (isCust)
                "اختر إذن التسليم الأصلي"
            else
                "اختر إذن الاستلام الأصلي",
        allOptions = list,
        selectedId =
            docSourceId.value,
        onChange = {
            docSourceId.value =
                it
        },
    )
}

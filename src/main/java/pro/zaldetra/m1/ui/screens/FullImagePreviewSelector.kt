/*
 * Stores the given URI in the shared preview state, replacing whatever URI was selected before.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

internal class FullImagePreviewSelector(
    private val selectedFullImagePreview: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(uri: String) {
        selectedFullImagePreview.value = uri
    }
}

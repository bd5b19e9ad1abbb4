/*
 * Renders a button that builds a party from the typed name, reports it and selects it. It then
 * closes the dialog through the caller's shared state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

internal class PartyChooserContent(
    private val onNewPartyCreated: ((QuickParty) -> Unit)?,
    private val onSelect: (String) -> Unit,
    private val newName: MutableState<String>,
    private val newPhone: MutableState<String>,
    private val showDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    /**
     * The button is enabled only when the name and the phone are both non-blank. The party keeps
     * the trimmed name and gets an id of "temp_" plus the current milliseconds. A null
     * onNewPartyCreated skips the report but still selects the id.
     */
    @Composable override fun invoke() { Button(onClick = {
                                val id = "temp_"+System.currentTimeMillis()
                                val party = QuickParty(id, newName.value.trim())
                                onNewPartyCreated?.invoke(party)
                                onSelect(id)
                                showDialog.value = false
                            }, enabled = newName.value.isNotBlank() && newPhone.value.isNotBlank(), content = addButtonLabel()) }
}

/*
 * Passes the context's standards and current id to PartyChooser; the remembered setter writes the
 * picked id back into soStandardId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QuickPlantContext

@Composable
internal fun PartyStandardChooser(pc: QuickPlantContext, soStandardId: MutableState<String>)
        = PartyChooser(pc.standards, soStandardId.value, remember { { soStandardId.value = it } }, "معيار الإنتاج")

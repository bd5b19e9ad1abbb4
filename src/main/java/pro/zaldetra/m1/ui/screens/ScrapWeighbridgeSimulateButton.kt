package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Feeds a fixed simulated reading to the scale callback and closes the Bluetooth picker.
internal class ScrapWeighbridgeSimulateButton(
    private val onSimulateScale: (Int, String, String?) -> Unit,
    private val showBtPicker: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // The callback runs before the picker closes, so every click delivers 18450 with the same
        // other arguments.
        Button(
            onClick = {
                onSimulateScale(18450, "simulator", null)
                showBtPicker.value = false
            },
            content = simulateReadingLabel,
        )
    }
}

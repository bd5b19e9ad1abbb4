package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import pro.zaldetra.m1.hardware.BluetoothScaleReader

// Disconnects the Bluetooth scale when the effect leaves the composition.
class ScrapWeighbridgeDisposeEffect(
    private val btReader: BluetoothScaleReader,
) : DisposableEffectResult {
    /**
     * This runs when the effect leaves the composition or its keys change.
     */
    override fun dispose() {
        btReader.disconnect()
    }
}

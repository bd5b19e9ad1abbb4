/*
 * Sets the app's root composable inside the Material 3 theme, with the layout direction fixed to
 * right-to-left for every screen beneath it.
 */
package pro.zaldetra.m1

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import pro.zaldetra.m1.ui.ZaldetraApp

/** The launcher: the whole app is the ZaldetraApp composable, laid out right to left. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // Providing LocalLayoutDirection overrides the direction taken from the device
                // locale, so start and end padding and row order follow RTL everywhere inside.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    ZaldetraApp()
                }
            }
        }
    }
}

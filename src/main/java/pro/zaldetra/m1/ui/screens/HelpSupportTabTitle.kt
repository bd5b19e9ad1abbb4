/*
 * Renders one tab's title text by comparing a shared MutableIntState against its own index: a
 * match gives amber bold titleSmall text, and anything else gives onSurfaceVariant at normal
 * weight.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

import pro.zaldetra.m1.ui.theme.Amber500

internal class HelpSupportTabTitle(
    private val title: String,
    private val index: Int,
    private val tabIndexState: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading intValue here subscribes this composable to the state, so changing the selected
        // index recomposes every title that shares it.
        val selected = tabIndexState.intValue == index
        Text(
            title,
            style = MaterialTheme.typography.titleSmall.copy(
                color = if (selected) {
                    Amber500
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                fontWeight = if (selected) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                },
            ),
        )
    }
}

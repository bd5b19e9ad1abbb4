/*
 * Wraps a DrawerState as a suspend function that opens it and ignores the scope it is given.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class OpenDrawerAction(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}

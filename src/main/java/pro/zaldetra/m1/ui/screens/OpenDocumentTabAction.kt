/*
 * Navigates to the document tab named by the operation details if the role may open it, and
 * otherwise shows a long toast instead of navigating.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.OperationDetails
import pro.zaldetra.m1.ui.RoleAccess

internal class OpenDocumentTabAction(
    private val opDetails: OperationDetails?,
    private val role: String,
    private val onOpenDocumentTab: (AppNavTab) -> Unit,
    private val context: Context
) : () -> Unit {
    override operator fun invoke() {
        val tab = opDetails?.targetTab
        when {
            // Null details, a null target tab, or a tab that RoleAccess.canOpen rejects for this
            // role all fall through to the toast branch.
            tab != null && RoleAccess.canOpen(tab, role) -> onOpenDocumentTab(tab)
            else -> Toast.makeText(context, "المستند غير متاح لصلاحياتك أو لم يتم تحميله", Toast.LENGTH_LONG).show()
        }
    }
}

/*
 * Shows a long toast naming the role that OperationLookup assigns to the operation kind and saying
 * the user's current role lacks permission for the action.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import pro.zaldetra.m1.ui.OperationLookup

internal class RestrictedOperationToast(
    private val context: Context,
    private val opKind: String
) : () -> Unit {
    override operator fun invoke() {
        Toast.makeText(context, "هذا الإجراء مخصص لـ ${OperationLookup.assignedRole(opKind)} فقط، ودورك الحالي لا يملك صلاحيته", Toast.LENGTH_LONG).show()
    }
}

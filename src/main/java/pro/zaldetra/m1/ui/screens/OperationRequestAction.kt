/*
 * Calls onRequestAction with the operation code, or an empty string when it is null, plus the role
 * that OperationLookup assigns to the kind.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.ui.OperationLookup

internal class OperationRequestAction(
    private val onRequestAction: (String, String) -> Unit,
    private val opCode: String?,
    private val opKind: String
) : () -> Unit {
    override operator fun invoke() {
        onRequestAction(opCode ?: "", OperationLookup.assignedRole(opKind))
    }
}

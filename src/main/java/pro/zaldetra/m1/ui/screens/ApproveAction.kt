/*
 * When invoked as a no-argument function, hands onRun the "pending_approvals" target and a JSON
 * approval decision for one pending item.
 */
package pro.zaldetra.m1.ui.screens

import org.json.JSONObject
import pro.zaldetra.m1.data.QuickPendingApprovalItem

/** Sends an approval decision for a pending item. */
internal class ApproveAction(private val approval: QuickPendingApprovalItem, private val onRun: (String, JSONObject) -> Unit) : () -> Unit {

    override fun invoke() {
        // Unlike a rejection, no reason is sent.
        onRun("pending_approvals", JSONObject().put("kind", approval.kind).put("id", approval.id).put("reconciliationId", approval.reconciliationId).put("decision", "approve"))
    }
}

/*
 * Invoking hands onRun the "pending_approvals" target and a JSON rejection of one pending item.
 */
package pro.zaldetra.m1.ui.screens

import org.json.JSONObject
import pro.zaldetra.m1.data.QuickPendingApprovalItem

/** Sends a rejection decision for a pending item. */
internal class RejectAction(private val approval: QuickPendingApprovalItem, private val onRun: (String, JSONObject) -> Unit) : () -> Unit {

    override fun invoke() {
        // The reason is a fixed string, so every rejection sent from here carries the same text.
        onRun("pending_approvals", JSONObject().put("kind", approval.kind).put("id", approval.id).put("reconciliationId", approval.reconciliationId).put("decision", "reject").put("reason", "مرفوض من الهاتف"))
    }
}

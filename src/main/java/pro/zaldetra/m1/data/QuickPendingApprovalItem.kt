/*
 * Immutable value record of kind, id and display text; reconciliationId defaults to empty when not
 * supplied.
 */
package pro.zaldetra.m1.data

data class QuickPendingApprovalItem(
    val kind: String,
    val id:   String,
    val title: String,
    val subtitle: String,
    val reconciliationId: String = ""
)

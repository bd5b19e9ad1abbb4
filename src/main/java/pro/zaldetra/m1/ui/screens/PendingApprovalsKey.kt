package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickPendingApprovalItem

/**
 * Same index-to-key lookup as StandardOutputsKey, for pending approval items.
 */
class PendingApprovalsKey(
    private val key: (QuickPendingApprovalItem) -> Any,
    private val items: List<QuickPendingApprovalItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

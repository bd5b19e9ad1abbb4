package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickPendingApprovalItem

/**
 * Index-to-content-type lookup for pending approval items; index must be in range.
 */
class PendingApprovalsContentType(
    private val contentType: (QuickPendingApprovalItem) -> Any?,
    private val items: List<QuickPendingApprovalItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickPendingApprovalItem

/**
 * Index-to-content-type lookup for pending approval items; idx must be in range.
 */
class QuickFormContentTypeAlt(
    private val contentType: (QuickPendingApprovalItem) -> Any?,
    private val items: List<QuickPendingApprovalItem>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}

package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickPendingApprovalItem

/**
 * Same index-to-key lookup as QuickFormItemKey, for pending approval items.
 */
class QuickFormItemKeyAlt(
    private val key: (QuickPendingApprovalItem) -> Any,
    private val items: List<QuickPendingApprovalItem>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(items[idx])
}

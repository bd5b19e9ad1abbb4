/*
 * Holds the display fields of one found operation, plus the tab that opens it.
 */
package pro.zaldetra.m1.ui

data class OperationDetails(
    val title: String,
    val party: String,
    val amountText: String?,
    val statusText: String,
    val date: String,
    val extra: List<Pair<String, String>>,
    val targetTab: AppNavTab,
)

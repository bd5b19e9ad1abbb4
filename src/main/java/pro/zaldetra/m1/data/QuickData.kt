/*
 * Immutable value that bundles a flag with optional sections and lists of parties, stock, items
 * and invoices; it compares by value and changes only through copy.
 */
package pro.zaldetra.m1.data

/**
 * Only enabled must be given; every other field defaults to empty, null or false, and dailyContext
 * defaults to a new default instance.
 */
data class QuickData(
    val enabled: Boolean,
    val isPlant: Boolean = false,
    val actions: List<QuickActionDef> = emptyList(),
    val home: QuickHome? = null,
    val pulse: QuickPulse? = null,
    val plantContext: QuickPlantContext? = null,
    val dailyContext: QuickDailyContext = QuickDailyContext(),
    val wallets: List<QuickParty> = emptyList(),
    val customers: List<QuickParty> = emptyList(),
    val suppliers: List<QuickParty> = emptyList(),
    val sites: List<QuickParty> = emptyList(),
    val stock: List<QuickStock> = emptyList(),
    val items: List<QuickItem> = emptyList(),
    val openInvoices: List<QuickOpenInvoice> = emptyList(),
    val completion: QuickCompletion? = null,
)

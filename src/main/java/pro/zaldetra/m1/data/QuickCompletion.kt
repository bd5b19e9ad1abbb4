package pro.zaldetra.m1.data

/* ═══════════════════════════════════════════════════════════════════════════
   QuickCompletion — completion board: pending item lists and counters.
   ═══════════════════════════════════════════════════════════════════════════ */

data class QuickCompletion(
  val alertDays: Int,
  val uninvoiced: List<QuickNamed>,
  val onAccount: List<QuickOnAccount>,
  val drafts: List<QuickNamed>,
  val selfApprovals: List<QuickNamed>,
  val staleOrders: List<QuickNamed>,
  val qcHoldOutputs: List<QuickNamed>,
  val unpaidTickets: List<QuickNamed>,
  val myUnacknowledgedAlerts: List<QuickNamed>,
  val purchasesWithoutComparison: Int,
  val todo: Int,
)

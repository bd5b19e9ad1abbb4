package pro.zaldetra.m1.data

/* ═══════════════════════════════════════════════════════════════════════════
   QuickDailyContext — daily context lists; each list defaults to empty.
   ═══════════════════════════════════════════════════════════════════════════ */

data class QuickDailyContext(
  val recentReceipts: List<QuickParty> = emptyList(),
  val recentDeliveryNotes: List<QuickParty> = emptyList(),
  val receiptDocs: List<QuickSourceDoc> = emptyList(),
  val deliveryDocs: List<QuickSourceDoc> = emptyList(),
  val cheques: List<QuickParty> = emptyList(),
  val bankAccounts: List<QuickParty> = emptyList(),
  val pendingApprovals: List<QuickPendingApprovalItem> = emptyList(),
  val correctionReasons: List<QuickParty> = emptyList(),
)

/*
 * Matches a typed operation code against the app state's purchase orders, sales orders, delivery
 * notes and finance vouchers, in that order, and returns the first hit as OperationDetails.
 * RoleAccess checks decide which money fields are filled in and whether vouchers are searched at
 * all. Two helpers sort an operation type by substring, using either a Latin code or an Arabic
 * word, into store, purchasing or sales, with a fallback for anything else.
 */
package pro.zaldetra.m1.ui

import java.util.Locale

/**
 * Finds the operation with a given code in [AppUiState] and returns its detail
 * lines, gated by [RoleAccess] (amounts are hidden from roles without access).
 */
object OperationLookup {
    /**
     * Locale.US fixes a comma for grouping and a dot for decimals on any device, so 1234.5 becomes
     * "1,234.50" followed by the currency suffix.
     */
    private fun money(v: Double): String = String.format(Locale.US, "%,.2f ج.م", v)

    /**
     * Input codes and stored codes go through the same step, so " #po-12 " matches a stored
     * "PO-12". Locale.ROOT keeps the uppercasing the same whatever the device locale.
     */
    private fun clean(code: String): String = code.trim().removePrefix("#").uppercase(Locale.ROOT)

    fun find(
        rawCode: String,
        state: AppUiState,
        role: String?,
    ): OperationDetails? {
        val code = clean(rawCode)
        // Blank or "#"-only input returns null before any collection is searched.
        if (code.isEmpty()) return null
        val isFinance = RoleAccess.isFinance(role)

        // Purchase orders are checked first, so if another collection has the same code, the
        // purchase order wins.
        state.purchasingOrders.firstOrNull { clean(it.code) == code }?.let { po ->
            val extra = mutableListOf<Pair<String, String>>()
            extra += "عدد البنود" to po.itemCount.toString()
            // Only finance or purchasing roles see the paid, remaining and landed-cost lines.
            // Other roles get only the item count.
            if (isFinance || RoleAccess.isPurchasing(role)) {
                extra += "المدفوع" to money(po.paidAmount)
                extra += "المتبقي للمورد" to money(po.remainingAmount)
                val directCosts = po.directLandedCosts.sumOf { it.amount.toDouble() }
                // The landed-cost line is added only when there are cost entries, so an empty list
                // adds no line rather than a zero total.
                if (po.directLandedCosts.isNotEmpty()) extra += "تكاليف الوصول" to money(directCosts)
            }
            return OperationDetails(
                title = "أمر شراء ${po.code}",
                party = po.supplierName,
                amountText = if (isFinance || RoleAccess.isPurchasing(role)) money(po.totalAmount) else null,
                statusText = po.status.titleArabic,
                date = po.date,
                extra = extra,
                targetTab = AppNavTab.PURCHASING,
            )
        }

        state.salesOrders.firstOrNull { clean(it.code) == code }?.let { so ->
            val extra = mutableListOf<Pair<String, String>>()
            extra += "عدد البنود" to so.itemCount.toString()
            // Selling expenses are shown only to finance, even though sales roles still see the
            // order total.
            if (so.directExpenses.isNotEmpty() && isFinance) {
                extra += "مصروفات بيع" to money(so.directExpenses.sumOf { it.amount.toDouble() })
            }
            return OperationDetails(
                title = "أمر توريد ${so.code}",
                party = so.customerName,
                amountText = if (isFinance || RoleAccess.isSales(role)) money(so.totalAmount) else null,
                statusText = so.status.titleArabic,
                date = so.date,
                extra = extra,
                targetTab = AppNavTab.SALES,
            )
        }

        // Delivery notes carry no amount, so every role gets the same fields.
        state.deliveryNotes.firstOrNull { clean(it.noteNumber) == code }?.let { note ->
            return OperationDetails(
                title = "إذن صرف ${note.noteNumber}",
                party = note.customerName,
                amountText = null,
                statusText = note.status,
                date = note.date,
                extra =
                    listOf(
                        "المخزن" to note.siteName,
                        "عدد البنود" to note.itemCount.toString(),
                    ),
                targetTab = AppNavTab.INVENTORY,
            )
        }

        if (isFinance) {
            // Vouchers are searched only for finance roles. For any other role, a voucher code
            // falls through to null, just like an unknown code.
            state.financeVouchers.firstOrNull { clean(it.code) == code }?.let { voucher ->
                return OperationDetails(
                    title = "${voucher.typeArabic} ${voucher.code}",
                    party = voucher.partyName,
                    amountText = money(voucher.amount),
                    statusText = "مرحَّل",
                    date = voucher.date,
                    extra = listOf("الحساب" to voucher.accountName, "ملاحظات" to voucher.notes),
                    targetTab = AppNavTab.FINANCE,
                )
            }
        }

        return null
    }

    /** Whether [role] may open an operation of [type]. */
    fun isAuthorized(
        type: String,
        role: String?,
    ): Boolean =
        when {
            // Finance is allowed for any type, including types that match no branch below.
            RoleAccess.isFinance(role) -> true
            // Branches are tried in order, so a type containing both "GRN" and "PO" counts as a
            // store operation.
            type.uppercase().contains("GRN") || type.contains("استلام") || type.contains("صرف") ->
                RoleAccess.isStore(role)
            type.uppercase().contains("PO") || type.contains("شراء") ->
                RoleAccess.isPurchasing(role)
            type.uppercase().contains("SO") || type.contains("توريد") || type.contains("بيع") ->
                RoleAccess.isSales(role)
            else -> false
        }

    /** Arabic title of the role responsible for operations of [type]. */
    fun assignedRole(type: String): String =
        when {
            // Uses the same matching order as isAuthorized, so each title lines up with the role
            // check there. Unmatched types get the last title.
            type.uppercase().contains("GRN") || type.contains("استلام") || type.contains("صرف") -> "أمين المخزن"
            type.uppercase().contains("PO") || type.contains("شراء") -> "مسؤول المشتريات"
            type.uppercase().contains("SO") || type.contains("توريد") || type.contains("بيع") -> "مدير المبيعات"
            else -> "المدير المالي"
        }
}

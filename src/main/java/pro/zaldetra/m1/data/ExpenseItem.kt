package pro.zaldetra.m1.data

/** A single expense line; the amount is held in minor units. */
data class ExpenseItem(val code: String, val nameAr: String, val amountMinor: Long)

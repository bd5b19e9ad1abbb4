package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.Company

/**
 * Default per-item value that yields null for every company.
 */
internal object CompanySwitcherSheetItemsDefaultKey : (Company) -> Any? {
  /**
   * Returning null for every company means no item gets a key of its own.
   */
  override fun invoke(company: Company): Any? = null
}

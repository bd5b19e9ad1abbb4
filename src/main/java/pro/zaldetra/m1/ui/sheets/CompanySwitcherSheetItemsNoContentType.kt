package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.Company

/**
 * Default content type: null for every company.
 */
internal object CompanySwitcherSheetItemsNoContentType : (Company) -> Any? {
  /**
   * Returning null for every company puts all companies under one content type.
   */
  override fun invoke(company: Company): Any? = null
}

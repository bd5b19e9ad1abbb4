package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.Company

/**
 * Maps an item index to the key computed for the company at that index.
 */
private class CompanySwitcherSheetItemsKey(
  private val key: (Company) -> Any?,
  private val items: List<Company>,
) : (Int) -> Any? {
  /**
   * The index must be valid for items; an out-of-range index throws from the list lookup.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}

package pro.zaldetra.m1.ui.sheets

import pro.zaldetra.m1.data.Company

/**
 * Maps an item index to the content type computed for the company at that index.
 */
internal class CompanySwitcherSheetItemsContentType(
  private val contentType: (Company) -> Any?,
  private val items: List<Company>,
) : (Int) -> Any? {
  /**
   * The index must come from this same items list, since an out-of-range index throws.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Immutable search result entry; date and statusAr default to null.
 */
package pro.zaldetra.m1.data

data class SearchDocItem(
  val type: String,
  val typeAr: String,
  val id: String,
  val number: String,
  val date: String? = null,
  val statusAr: String? = null,
)

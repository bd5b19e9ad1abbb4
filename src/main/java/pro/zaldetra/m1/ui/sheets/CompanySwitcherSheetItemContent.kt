/*
 * Renders one row of a lazy company list as a full-width card: the index picks a company,
 * comparing its id with activeCompanyId picks the container colour, and a remembered
 * CompanyClickAction, built from the company and both callbacks, handles clicks.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.Company

/**
 * Renders one company of the switcher list as a clickable card, highlighted
 * when it is the active company.
 */
internal class CompanySwitcherSheetItemContent(
  private val items: List<Company>,
  private val activeCompanyId: String,
  private val onCompanySelected: (Company) -> Unit,
  private val onDismiss: () -> Unit,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // index must be within items, or this lookup throws.
    val item = items[index]
    val isSelected = item.id == activeCompanyId
    // Keyed on both callbacks and the company, so the click action is rebuilt only when one of
    // them changes, not on every recomposition.
    val onClick = remember(onCompanySelected, item, onDismiss) {
      CompanyClickAction(onCompanySelected, item, onDismiss)
    }
    Card(
      modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick),
      shape = RoundedCornerShape(16.dp),
      colors = CardDefaults.cardColors(
        containerColor = if (isSelected) {
          MaterialTheme.colorScheme.primaryContainer
        } else {
          // Unselected cards use surfaceVariant at half opacity, so only the active company shows
          // the solid primaryContainer colour.
          MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        },
      ),
      content = CompanyCardContent(isSelected, item),
    )
  }
}

/*
 * Lists companies in a full-height modal bottom sheet under a title, with each row drawn by a
 * per-index content function. The function is rebuilt only when the list, the selected id or a
 * callback changes. It receives a callback that turns a chosen Company into its id before passing
 * it to onSelect. CompanyClickAction combines selecting and closing, and CompanyCardContent draws
 * the face of one card.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.ui.theme.CoolGray

/** Selects a company and closes the switcher. */
internal class CompanyClickAction(
    private val onCompanySelected: (Company) -> Unit,
    private val item: Company,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    /**
     * Selection runs before dismissal, so the choice is already delivered when the sheet starts to
     * close.
     */
    override fun invoke() {
        onCompanySelected(item)
        onDismiss()
    }
}

/** A company card's face: its name, code and type, and what it does. */
internal fun CompanyCardContent(isSelected: Boolean, item: Company): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // Only the card with isSelected set gets the suffix marking it as the current company.
        Text(
            if (isSelected) "${item.nameArabic} (الحالية)" else item.nameArabic,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
        )
        // Only the exact type "plant" gets the plant label; any other value falls back to the
        // commercial label. For example, "Plant" gets the commercial label.
        Text("${item.code} • ${if (item.type == "plant") "مصنع" else "تجاري"}", style = MaterialTheme.typography.labelSmall, color = CoolGray)
        Text(item.descriptionArabic, style = MaterialTheme.typography.bodySmall)
    }
}

/** The companies the user may enter; choosing one hands its id to [onSelect]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompanySwitcherSheet(
    companies: List<Company>,
    selectedCompanyId: String,
    onSelect: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The function is remembered on all four inputs. A caller that passes new lambdas on every
    // recomposition therefore rebuilds it every time.
    val itemContent = remember(companies, selectedCompanyId, onSelect, onClose) {
        CompanySwitcherSheetItemContent(companies, selectedCompanyId, { company -> onSelect(company.id) }, onClose)
    }
    // skipPartiallyExpanded opens the sheet fully at once, with no half-height stop.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The title is its own lazy item, so it scrolls together with the list.
            item { Text("تبديل الشركة", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold) }
            // The list holds one item per company. Each index is forwarded with the item scope to
            // the remembered content function, which reads that company from the same list.
            items(
                count = companies.size,
                contentType = CompanySwitcherSheetItemsContentType(CompanySwitcherSheetItemsNoContentType, companies),
            ) { index ->
                itemContent(this, index)
            }
        }
    }
}

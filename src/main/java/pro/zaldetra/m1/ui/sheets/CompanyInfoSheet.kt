/*
 * Shows a company's branding in a modal bottom sheet: the name in bold, then the English name and
 * bio when present, then labelled rows for contact and print details. Dismissing the sheet calls
 * onClose, and a null branding leaves the sheet empty.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.ui.theme.CoolGray

/** The current company's branding. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompanyInfoSheet(branding: CompanyBranding?, onClose: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // With no branding, the padded column stays empty, so the sheet still opens and can be
            // dismissed.
            if (branding == null) return@Column
            Text(branding.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // The English name is muted in CoolGray so that it reads as secondary to the main
            // name.
            branding.nameEn?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = CoolGray) }
            branding.bio?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            // Each label is paired with one branding field in a fixed display order. A row is
            // shown only for a non-null value, so a branding with only a phone and an email shows
            // two rows.
            listOf(
                "الهاتف" to branding.phone,
                "البريد الإلكتروني" to branding.email,
                "الموقع" to branding.website,
                "العنوان" to branding.addressLine,
                "تذييل المطبوعات" to branding.printFooterNote,
            ).forEach { (label, value) ->
                if (value != null) {
                    // Nesting keeps each label directly above its value, while the outer column's
                    // 8.dp spacing separates the rows.
                    Column {
                        Text(label, style = MaterialTheme.typography.labelSmall, color = CoolGray)
                        Text(value, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}

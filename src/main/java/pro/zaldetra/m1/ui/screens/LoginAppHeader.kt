/*
 * Draws the centered heading of the login screen from the company branding. When there is no
 * branding, it falls back to the build's brand name.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.CompanyBranding

/**
 * The login screen's heading: the company's name, English name and bio. The state starts with the
 * build's brand (BrandConfig), so this shows the brand until the server's branding replaces it.
 */
@Composable
internal fun LoginAppHeader(companyBranding: CompanyBranding?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Arabic brand name from BrandConfig is used only when the branding gives no name.
        Text(
            companyBranding?.name ?: BrandConfig.current.fullNameAr,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
        )
        // The English name and the bio each appear only when non-null, so without them the heading
        // shrinks to the name alone.
        companyBranding?.nameEn?.let {
            Text(it, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        }
        companyBranding?.bio?.let {
            // The top padding separates the bio from the names above it.
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

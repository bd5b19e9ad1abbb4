/*
 * Adds one full-width text row per entry to a lazy list, joining each entry's title and detail
 * with a middle dot; an empty list adds no rows.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickNamed

internal fun LazyListScope.completionItems(entries: List<QuickNamed>) {
    items(entries) { named ->
        val summary = named.title + " · " + named.detail

        // Background comes before padding, so the 12dp inset sits inside the tinted rounded shape
        // rather than outside it.
        Text(
            summary,
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(12.dp),
        )
    }
}

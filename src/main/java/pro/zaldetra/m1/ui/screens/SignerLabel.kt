/*
 * Draws a small, bold, centered text label whose color shows whether a signer name was given.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
    fun SignerLabel(signerName: String?) {
        // Copies the theme's small label style so only size and weight change and the other theme
        // settings stay.
        val style = MaterialTheme.typography.labelSmall.copy(
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
        // A non-null name, even an empty one, picks the fixed ARGB color; null falls back to the
        // theme's onSurface color.
        val color = if (signerName != null) Color(0xFF8B5CF6) else MaterialTheme.colorScheme.onSurface
        // The label text is fixed, so the name only affects the color.
        Text(
            text = "توقيع 🖋️",
            style = style,
            color = color,
            modifier = Modifier.padding(vertical = 5.dp),
            textAlign = TextAlign.Center
        )
    }

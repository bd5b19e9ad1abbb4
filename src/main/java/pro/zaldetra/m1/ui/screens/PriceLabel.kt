package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The unit price is required for purchases and optional otherwise.
internal class PriceLabel(private val formKey: String) {
    @Composable
    fun Content() {
        // Only the exact, case-sensitive key "purchase" marks the price as required. Every other
        // key shows it as optional.
        Text(
            if (formKey == "purchase") {
                "سعر الوحدة بالجنيه (مطلوب)"
            } else {
                "سعر الوحدة بالجنيه (اختياري)"
            },
        )
    }
}

/*
 * Shows a support inquiry form inside a full-width, rounded, lightly raised card, packaged as a
 * callable object for lazy list items. The constructor captures option lists, context, a submit
 * callback and state holders, and each call passes them to the form.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The MutableState fields are references supplied by the caller, so the caller keeps ownership and
 * sees or resets what the form changes.
 */
internal class SupportAndInquiryItem(
    private val inquiryTypes: List<String>,
    private val context: Context,
    private val onSubmitInquiry: (String, String, String) -> Unit,
    private val selectedType: MutableState<String>,
    private val priorities: List<String>,
    private val selectedPriority: MutableState<String>,
    private val notesText: MutableState<String>,
    private val isSubmitted: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor =
                MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {
            // Every constructor value goes through unchanged, so the form receives the same state
            // objects the caller holds.
            SupportInquiryForm(inquiryTypes = inquiryTypes, context = context,
                onSubmitInquiry = onSubmitInquiry, selectedType = selectedType,
                priorities = priorities, selectedPriority = selectedPriority,
                notesText = notesText, isSubmitted = isSubmitted)
        }
    }
}

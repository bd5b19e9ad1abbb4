/*
 * Shows, in the heaviest font weight, an Arabic caption followed by the number of items in the
 * completion's qcHoldOutputs.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

@Composable
internal fun QcHoldLabel(completion: QuickCompletion) {
    Text(
        "مخرجات محجوزة للفحص (QC Hold): " + completion.qcHoldOutputs.size,
        fontWeight = FontWeight.Black,
    )
}

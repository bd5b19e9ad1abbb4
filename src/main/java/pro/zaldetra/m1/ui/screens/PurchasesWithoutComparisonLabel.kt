/*
 * Shows the completion's purchasesWithoutComparison value as given, unbolded, after an Arabic
 * caption.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.QuickCompletion

@Composable
internal fun PurchasesWithoutComparisonLabel(completion: QuickCompletion) {
    Text("مشتريات تمت بلا مقارنة أسعار: " + completion.purchasesWithoutComparison)
}

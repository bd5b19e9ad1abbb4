/*
 * Renders the dashboard's bold section title inside a lazy list item, picking one of two titles
 * from the current user's role.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.RoleAccess

class DashboardPerformanceTitle(private val state: AppUiState) {
    @Composable
    fun LazyItemScope.Content() {
        // A missing profile passes a null role to RoleAccess.isFinance, and whatever that returns
        // decides which title shows.
        Text(
            text = if (RoleAccess.isFinance(state.userProfile?.role)) "مؤشرات الأداء المالي والربحية لدورة التوريد" else "مؤشرات عملك اليوم",
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
    }
}

/*
 * Shows the people from AppUiState as a list of clickable cards, one card per person, so the user
 * can pick someone for a direct chat. A click closes the direct-chat dialog by setting the shared
 * MutableState flag to false. It then passes that person's name, subtitle and id to the
 * channel-creation callback. The list is built again from state on each recomposition.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

internal class DirectChatRecipientsContent(
    private val state: AppUiState,
    private val onCreateDirectPrivateChannel: (name: String, subtitle: String, userId: String) -> Unit,
    private val showDirectChatDialogState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {

        // Each person becomes a (name, subtitle, id) triple. The subtitle joins only the non-null
        // job and department with " • ": a job of "A" with a null department gives "A", and two
        // nulls give "".
        val recipients: List<Triple<String, String, String>> = state.recipientPeople.map { person ->
            val subtitle = listOfNotNull(person.jobAr, person.departmentAr).joinToString(" • ")
            Triple(person.name, subtitle, person.id)
        }

        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("اختر الموظف لبدء غرفة خاصة ثنائية مشفرة لا يطلع عليها سواك والموظف المعني:", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            // The empty-state text shows only when there are no recipients, and the loop below
            // then draws no cards.
            if (recipients.isEmpty()) {
                Text("لا يوجد موظفون متاحون حالياً", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            for ((name, subtitle, userId) in recipients) {
                // A click first sets the dialog flag to false and then calls the callback with
                // this card's values. The destructuring is positional, so the triple must stay in
                // name, subtitle, id order.
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { showDirectChatDialogState.value = false; onCreateDirectPrivateChannel(name, subtitle, userId) }, shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))) { DirectChatCardContent(name = name, subtitle = subtitle) }
            }
        }
    }
}

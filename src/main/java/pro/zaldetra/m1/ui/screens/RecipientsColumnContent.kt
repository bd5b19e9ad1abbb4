/*
 * Lists the recipient people from the shared AppUiState in a full-width column, one card per
 * person. Each person is reduced to a name, job and department triple. Each card's body goes to
 * RecipientCardContent, along with the callbacks, context, permission launcher and both mutable
 * states, which this column passes through without reading.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

/**
 * Every parameter except state is forwarded unchanged to each card, so all cards share the same
 * dialog flag and pending call participant.
 */
@Composable fun RecipientsColumnContent(state: AppUiState, onCreateDirectPrivateChannel: (String, String, String) -> Unit, context: Context, onStartVideoCall: (String) -> Unit, callPermissionsLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, showTeamDirectoryDialog: MutableState<Boolean>, pendingCallParticipant: MutableState<String>) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Text("زملاؤك في الشركة (من سجل الموظفين):", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(10.dp))
        // A null job or department becomes an empty string, so a person with jobAr null and
        // departmentAr set yields (name, "", department).
        val uiEmployees = state.recipientPeople.map { person ->
            Triple(person.name, person.jobAr ?: "", person.departmentAr ?: "")
        }
        // The placeholder only adds a line; the forEach below still runs and draws nothing for an
        // empty list.
        if (uiEmployees.isEmpty()) {
            Text("لا توجد بيانات بعد", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        uiEmployees.forEach { (name, job, dept) ->
            Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))) {
                RecipientCardContent(name, job, dept, onCreateDirectPrivateChannel, context, onStartVideoCall, callPermissionsLauncher, showTeamDirectoryDialog, pendingCallParticipant)
}}}}

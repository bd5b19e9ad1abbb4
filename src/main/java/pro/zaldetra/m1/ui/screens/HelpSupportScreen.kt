/*
 * Holds the help screen and its inquiry form. HelpSupportScreen keeps the tab, the chosen type and
 * priority, the notes and the sent flag in remembered state, and the form edits that state in
 * place. A send goes out through onSubmitInquiry, and its onSent callback clears the notes and
 * raises the sent flag. Typing in the notes lowers the flag again, so the confirmation lasts only
 * until the next edit.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.RoleAccess
import pro.zaldetra.m1.ui.theme.Emerald600

/**
 * The tab titles in order; each title's index is the value held in tabIndex, with 0 being the
 * section guide.
 */
private val helpTabs = listOf("دليل الأقسام", "الدعم والاستفسارات")
/**
 * The first entry of this list and of the priorities is the preselected choice.
 */
private val inquiryTypes = listOf("مشكلة فنية", "استفسار محاسبي", "طلب صلاحية", "اقتراح تحسين")
private val priorities = listOf("عادية", "متوسطة", "عاجلة")

/** Two tabs: the sections the role may open, each opening on a tap, and the support inquiry form. */
@Composable
fun HelpSupportScreen(state: AppUiState, onSelectTab: (AppNavTab) -> Unit, onSubmitInquiry: (String, String, String, onSent: () -> Unit) -> Unit) {
    val context = LocalContext.current
    // These states live above the tab switch, so the type, priority and typed notes survive a move
    // to the guide tab and back.
    val tabIndex = remember { mutableIntStateOf(0) }
    val selectedType = remember { mutableStateOf(inquiryTypes.first()) }
    val selectedPriority = remember { mutableStateOf(priorities.first()) }
    val notesText = remember { mutableStateOf("") }
    val isSubmitted = remember { mutableStateOf(false) }
    // This is null when there is no profile, and it is passed as is to RoleAccess.canOpen.
    val role = state.userProfile?.role
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tabIndex.intValue) {
            helpTabs.forEachIndexed { index, title ->
                Tab(selected = tabIndex.intValue == index, onClick = { tabIndex.intValue = index }, text = { HelpSupportTabTitle(title, index, tabIndex)() })
            }
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Tab 0 lists the sections; any other index shows the inquiry form.
            if (tabIndex.intValue == 0) {
                item { Text("اضغط على أي قسم متاح لدورك لفتحه:", style = MaterialTheme.typography.bodyMedium) }
                // The help tab itself is left out, and every other tab appears only where
                // RoleAccess.canOpen allows it for the role. A tap hands the tab to onSelectTab.
                items(AppNavTab.entries.filter { it != AppNavTab.HELP && RoleAccess.canOpen(it, role) }) { tab ->
                    RecordCard(modifier = Modifier.clickable { onSelectTab(tab) }) { Text(tab.titleArabic, style = MaterialTheme.typography.titleSmall) }
                }
            } else {
                item {
                    // The notes are cleared, and the inquiry shown as sent, once the server has stored it.
                    val onSubmit: (String, String, String) -> Unit = { type, priority, notes ->
                        onSubmitInquiry(type, priority, notes) { notesText.value = ""; isSubmitted.value = true }
                    }
                    SupportAndInquiryItem(
                        inquiryTypes, context, onSubmit, selectedType, priorities, selectedPriority, notesText, isSubmitted,
                    )(this)
                }
            }
        }
    }
}

/** Type, priority and notes of an inquiry; notes are needed before it is sent. */
@Composable
internal fun SupportInquiryForm(
    inquiryTypes: List<String>,
    context: Context,
    onSubmitInquiry: (String, String, String) -> Unit,
    selectedType: MutableState<String>,
    priorities: List<String>,
    selectedPriority: MutableState<String>,
    notesText: MutableState<String>,
    isSubmitted: MutableState<Boolean>,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("أرسل استفساراً لفريق الدعم", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // Shown after a send is confirmed, and hidden again by the next edit of the notes.
        if (isSubmitted.value) {
            Text("تم إرسال استفسارك، وسيتابعه فريق الدعم.", style = MaterialTheme.typography.bodySmall, color = Emerald600)
        }
        // The options are keyed by their own label, so the value sent is the Arabic text itself.
        SingleChoiceChips(inquiryTypes.map { it to it }, selectedType.value, "نوع الاستفسار") { selectedType.value = it }
        SingleChoiceChips(priorities.map { it to it }, selectedPriority.value, "الأولوية") { selectedPriority.value = it }
        OutlinedTextField(
            notesText.value,
            {
                notesText.value = it
                // An edit after a send starts a new inquiry, so the confirmation no longer
                // applies.
                isSubmitted.value = false
            },
            label = { Text("تفاصيل الاستفسار") },
            minLines = 3,
            modifier = Modifier.fillMaxWidth(),
        )
        Button(
            onClick = {
                if (notesText.value.isBlank()) {
                    // Notes that are empty or only spaces send nothing; only the toast appears.
                    Toast.makeText(context, "اكتب تفاصيل الاستفسار أولاً", Toast.LENGTH_SHORT).show()
                } else {
                    // The notes go out trimmed, so "  printer jam " becomes "printer jam". Nothing
                    // is cleared at this point.
                    onSubmitInquiry(selectedType.value, selectedPriority.value, notesText.value.trim())
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("إرسال الاستفسار") }
    }
}

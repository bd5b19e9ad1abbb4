package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import java.util.Locale

/** A screen's list: its [title] with the refresh button when it has one, then [content]. */
@Composable
internal fun ScreenList(title: String? = null, onRefresh: () -> Unit = {}, content: LazyListScope.() -> Unit) = LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
) {
    if (title != null) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                OutlinedButton(onClick = onRefresh) { Text("تحديث") }
            }
        }
    }
    content()
}

/** The title of a section within a screen's list. */
@Composable
internal fun ListSectionTitle(title: String) =
    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))

/** A record's lines: a bold [title] when given, the lines under it, then [content]. */
@Composable
internal fun RecordLines(title: String?, vararg lines: String?, content: @Composable ColumnScope.() -> Unit = {}) =
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        title?.let { Text(it, fontWeight = FontWeight.Bold) }
        lines.filterNotNull().forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
        content()
    }

/**
 * A full-width card of a screen's list holding [RecordLines]. Not restartable: left skippable, it
 * kept showing old lines after they changed.
 */
@NonRestartableComposable
@Composable
internal fun RecordCard(
    title: String? = null,
    vararg lines: String?,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit = {},
) = Card(
    modifier = modifier.fillMaxWidth(),
    shape = RoundedCornerShape(16.dp),
    colors = CardDefaults.cardColors(containerColor = containerColor),
    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
) {
    RecordLines(title, *lines, content = content)
}

/** One choice among [options] (key to label) as a scrolling row of chips under its [title]; [selected] holds the key. */
@Composable
internal fun SingleChoiceChips(options: List<Pair<String, String>>, selected: String, title: String? = null, onSelect: (String) -> Unit) {
    Column {
        title?.let { Text(it, style = MaterialTheme.typography.labelMedium) }
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { (key, label) ->
                FilterChip(selected = selected == key, onClick = { onSelect(key) }, label = { Text(label) })
            }
        }
    }
}

/** A chooser's key: the first of [options] (key to label) until one is picked, and again when the picked one leaves the list. */
@Composable
internal fun rememberOptionChoice(options: List<Pair<String, String>>): MutableState<String> {
    val choice = remember { mutableStateOf("") }
    LaunchedEffect(options) {
        if (options.none { it.first == choice.value }) choice.value = options.firstOrNull()?.first.orEmpty()
    }
    return choice
}

/** A one-line field whose text is kept as typed; [numeric] only asks for the decimal keyboard, [secret] hides the text. */
@Composable
internal fun SingleLineField(
    label: String,
    value: MutableState<String>,
    numeric: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    secret: Boolean = false,
) = OutlinedTextField(
    value = value.value,
    onValueChange = { value.value = it },
    label = { Text(label) },
    singleLine = true,
    modifier = modifier,
    keyboardOptions = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
    visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
)

/** [value] with [decimals] digits after the point, or a dash when there is none. */
internal fun decimalText(value: Double?, decimals: Int = 1): String = value?.let { String.format(Locale.US, "%.${decimals}f", it) } ?: "—"

/** [value] in percent with [decimals] digits after the point, e.g. "18.8%". */
internal fun percentText(value: Double, decimals: Int = 1): String = decimalText(value, decimals) + "%"

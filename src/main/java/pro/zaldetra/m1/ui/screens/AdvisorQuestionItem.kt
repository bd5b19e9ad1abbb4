/*
 * Draws one suggested question from items as a clickable white card with rounded corners and a
 * hairline border. A click passes the question string to onAskQuestion, and AdvisorQuestionContent
 * draws what is inside the card.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.theme.CardHairline
import pro.zaldetra.m1.ui.theme.PureWhite

class AdvisorQuestionItem(
    private val items: List<String>,
    private val onAskQuestion: (String) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val question = items[index]
        val shape = RoundedCornerShape(20.dp)
        val borderStroke = BorderStroke(1.dp, CardHairline)
        // Keyed on the callback and question, so the same lambda is reused across recompositions
        // and clickable does not get a new onClick each time.
        val clickHandler = remember(onAskQuestion, question) { { onAskQuestion(question) } }
        Surface(
            modifier = Modifier.clickable(
                onClick = clickHandler
            ),
            shape = shape,
            color = PureWhite,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = borderStroke
        ) {
            AdvisorQuestionContent(question = question)
        }
    }
}

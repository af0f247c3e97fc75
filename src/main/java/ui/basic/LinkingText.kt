/*
 * Draws a label as underlined, semi-bold, white link text in the theme's font, which runs the
 * given callback when tapped and carries a test tag for UI tests.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as poppinsFontFamily

@Composable
fun linkingText(label: String, testId: String, onForgotPasswordClick : () -> Unit) {
    // Wrapped in remember so recompositions reuse the same interaction source; clickable gets it
    // together with a null indication, so a press shows no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }
    val linkStyle = TextStyle(
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = poppinsFontFamily(),
        textDecoration = TextDecoration.Underline
    )

    // The testTag semantics let UI tests find this text by testId, and a click forwards to
    // onForgotPasswordClick with no arguments.
    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onForgotPasswordClick() }
            )
            .semantics { testTag = testId },
        style = linkStyle
    )
}

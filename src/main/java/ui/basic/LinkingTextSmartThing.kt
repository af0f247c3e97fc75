/*
 * Draws the same underlined, semi-bold clickable link text as linkingText, but the caller chooses
 * the colour, the size is 16 sp instead of 15 sp, and a tap calls onLinkClick.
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
fun linkingTextSmartThing(color: Color,label: String, testId: String, onLinkClick : () -> Unit) {
    // Kept with remember so recompositions reuse one interaction source; clickable gets it with a
    // null indication, so taps give no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // The font comes from theme.appFontFamily, imported under the alias poppinsFontFamily, and
    // this style is rebuilt on every recomposition because it is not remembered.
    val linkStyle = TextStyle(
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = poppinsFontFamily(),
        textDecoration = TextDecoration.Underline
    )

    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {onLinkClick()}
            )
            .semantics { testTag = testId },
        style = linkStyle
    )
}

/*
 * Draws a white button with 3dp rounded corners and a centered bold 17sp label that calls onClick
 * when tapped. A Surface gives the rounded white body, and a Box inside it centers the text.
 * Because every layer uses fillMaxSize, the button takes up all the space its parent allows, so
 * the caller decides its size.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as AppFontFamily
import theme.ButtonTextColor

@Composable
fun whiteButton(label: String, color: Color = ButtonTextColor, testId: String, onClick: (() -> Unit)) {
    // Remembered so it survives recomposition. The null indication below means a tap shows no
    // ripple or pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // One shape value feeds both clip and Surface, so the clipped bounds and the drawn corners
    // match.
    val shape = RoundedCornerShape(3.dp)
    Surface(
        modifier = Modifier.fillMaxSize().clip(shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .background(Color.White).semantics {
                testTag = testId
            },
        shape = shape,
        color = Color.White,
    ) {
        // The Box fills the Surface so that Alignment.Center centers the label across the whole
        // button, not just around the text.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The 1dp vertical padding is the only inset, so a long label can run almost to the
            // button's edges.
            Text(
                text = label,
                modifier = Modifier.padding(vertical = 1.dp),
                style = TextStyle(
                    color = color, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily
                )
            )
        }
    }
}

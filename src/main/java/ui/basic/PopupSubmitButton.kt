/*
 * Draws a full-width popup submit button: a box at least 43dp tall, filled and outlined in one
 * color with 3dp rounded corners, with a bold 17sp label centered in the accent text color. A tap
 * calls onClick. saveBtnTestId is exposed as a test tag so that UI tests can find the button.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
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
import resources.ColorIds
import androidx.compose.ui.res.colorResource
import theme.appFontFamily as defaultFontFamily

@Composable
fun PopupSubmitButton(
    color: Color = colorResource(ColorIds.buttonColor),
    label: String,
    saveBtnTestId: String,
    onClick: () -> Unit,
) {
    // Clipping is applied before the click handler and the fill, so both follow the rounded
    // corners. The null indication turns off the press ripple, and the remembered interaction
    // source lasts across recompositions.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 43.dp)
            .border(1.dp, color, RoundedCornerShape(3.dp))
            .clip(RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .background(color = color)
            .semantics { testTag = saveBtnTestId },
        contentAlignment = Alignment.Center,
    ) {
        // The label has no click handler of its own, so taps on it are handled by the surrounding
        // box.
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 1.dp),
            style = TextStyle(
                color = colorResource(ColorIds.accentTextColor),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = defaultFontFamily(),
            )
        )
    }
}

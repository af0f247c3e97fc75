/*
 * Draws a full-width, outlined button that runs onClick for popups. The label and the 3 dp rounded
 * border share one color, which is dimmed when the button is disabled. Click handling is attached
 * only while enabled is true, so a disabled button ignores taps. A test tag on the Box lets UI
 * tests find it.
 */
package ui.basic

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

@Composable
fun PopUpCancelBtn(
    enabled: Boolean = true,
    color: Color = colorResource(R.color.cancel_button),
    label: String,
    cancelBtnTestId: String,
    onClick: () -> Unit
) {
    // Remembered so that clickable gets the same interaction source on every recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Disabled sets alpha to 0.5 whatever the color's own alpha was, so an opaque color is drawn
    // at half strength; both the border and the label read this value so they dim together.
    val currColor = if (enabled) color
    else color.copy(alpha = 0.5f)
    // heightIn keeps the button at least 43 dp tall but lets larger text grow it. The border and
    // the clip use the same shape, so the outline and the clipped content share their corners.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .heightIn(min = 43.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = currColor,
                shape = RoundedCornerShape(3.dp)
            )
            .clip(RoundedCornerShape(3.dp))
            .then(if (enabled) Modifier.clickable(
                interactionSource = interactionSource,
                indication = null, // disable default ripple
                onClick = onClick
            )
            else Modifier
            )
            .semantics(mergeDescendants = false) {
                // mergeDescendants is false, so the Text keeps its own semantics while this Box
                // carries cancelBtnTestId.
                testTag = cancelBtnTestId
            },
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = currColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily(),
            ),
            modifier = Modifier.padding(vertical = 1.dp)
        )
    }
}

/*
 * Draws a full-width, rounded, filled button with a centered bold label and forwards taps to
 * onClick. borderColor serves as both the border stroke and the fill, and testButtonId is attached
 * as a semantics test tag so UI tests can locate the button.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import theme.appFontFamily
import resources.ColorIds

@Composable
fun TimeLimitSubmitButton(
    borderColor: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit
) {
    var interactionSource = remember { MutableInteractionSource() }
    val roundedCorners = 3.dp
    val cornerShape = RoundedCornerShape(roundedCorners)
    val cushionedInsetDp = 0
    // The box is at least 50 dp tall and grows with its content; clip before background confines
    // the fill to the same 3 dp rounded shape the border uses.
    Box(
        modifier =
        Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(1.dp, borderColor, cornerShape)
            .clip(cornerShape)
            .background(borderColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                // Taps show no visual feedback because indication is null; the click goes straight
                // to the caller.
                onClick.invoke()
            }
            .semantics { testTag = testButtonId },
        contentAlignment = Alignment.Center
    ) {
        // With a single child and cushionedInsetDp of 0, spacedBy adds no gap here.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(cushionedInsetDp.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 10 dp start padding has no matching end padding, so the label sits slightly
            // right of the box center.
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(id = ColorIds.buttonLabelText),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        }
    }
}

/*
 * Draws a full-width outlined delete button: a box with a 3.dp rounded border and clip that
 * centres a row with the DrawableIds.deleteIcon icon followed by the label. The border, the icon
 * tint and the text colour all read ColorIds.deleteButton. A tap anywhere in the box calls
 * onClick, and testButtonId becomes the box's test tag.
 */
package people

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun PeopleDeleteButton(
    color: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit,
) {
    // Remembered so the same instance survives recomposition; because indication is null below,
    // pressing the button shows no ripple or other visual press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // heightIn sets only a 40.dp minimum, so a label that wraps onto more lines makes the button
    // taller instead of being cut off; the border and the clip use the same 3.dp shape, so the
    // outline and the clipped content share one outline.
    Box(
        modifier = Modifier
            .heightIn(min = 40.dp)
            .fillMaxWidth()
            .border(1.dp, colorResource(ColorIds.deleteButton), RoundedCornerShape(3.dp))
            .clip(RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .semantics { testTag = testButtonId },
        contentAlignment = Alignment.Center,
    ) {
        // spacedBy(0.dp) adds no gap, so the 10.dp space between icon and label comes only from
        // the text's start padding.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // contentDescription is null, so accessibility services announce only the label text
            // for this button.
            Icon(
                tint = colorResource(ColorIds.deleteButton),
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp),
                painter = painterResource(DrawableIds.deleteIcon),
                contentDescription = null,
            )

            Text(
                modifier = Modifier
                    .padding(start = 10.dp),
                text = label,
                color = colorResource(ColorIds.deleteButton),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily,
            )
        }
    }
}

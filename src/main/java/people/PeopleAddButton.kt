/*
 * Draws a full-width add button: a rounded, filled box in the caller's `color` that centres an add
 * icon and a bold label. Both the icon and the label take their colour from the same resource, so
 * they match whatever fill the caller picks. Clicks call `onClick` directly, without any visual
 * press feedback, and `testButtonId` tags the clickable box for UI tests.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun showPeopleAddButton(
    color: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit,
) {
    // The interaction source is remembered so it survives recomposition. Combined with `indication
    // = null` below, it means no ripple or pressed highlight is drawn.
    val interactionSource = remember { MutableInteractionSource() }
    // `heightIn(40.dp)` sets only a minimum height, so the box grows if its content is taller. The
    // `clip` comes before `background`, which gives the fill the same 3dp rounded corners that the
    // border draws.
    Box(
        modifier =
            Modifier
                .heightIn(40.dp)
                .fillMaxWidth()
                .border(1.dp, color, RoundedCornerShape(3.dp))
                .clip(RoundedCornerShape(3.dp))
                .background(color)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                ).semantics(mergeDescendants = false) {
                    // The tag sits on the same node as `clickable`, so a test that performs a
                    // click on this tag hits the real click target.
                    testTag = testButtonId
                },
        contentAlignment = Alignment.Center,
    ) {
        // `spacedBy(0.dp)` adds no gap between the icon and the label. The 10dp gap between them
        // comes from the Text's start padding.
        Row(
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `contentDescription` is null, so accessibility services skip the icon and read only
            // the label text.
            Icon(
                painter = painterResource(id = DrawableIds.addIcon),
                contentDescription = null,
                modifier =
                    Modifier
                        .width(20.dp)
                        .height(20.dp),
                tint = colorResource(id = ColorIds.addButtonContent),
            )
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(id = ColorIds.addButtonContent),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily(),
            )
        }
    }
}

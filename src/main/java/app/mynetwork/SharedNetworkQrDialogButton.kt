/*
 * Draws a full-width outlined button that shows a text label followed by a small trailing icon.
 * One color drives the border, the text and the icon tint. The enabled flag only swaps that color
 * for a half-transparent copy in all three places. The click handler and test tag sit on the outer
 * box, so the whole outlined area takes taps.
 */
package app.mynetwork

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as defaultFontFamily

/**
 * The default color is read from resources during composition, so callers that pass nothing get
 * the resource's button color. label, cancelBtnTestId and onClick have no defaults and must always
 * be supplied.
 */
@Composable
fun SharedNetworkQrDialogButton(
    enabled: Boolean = true,
    color: Color = colorResource(ColorIds.qrDialogButton),
    label: String,
    cancelBtnTestId: String,
    onClick: () -> Unit,
) {
    // Border comes before clip and both use the same 3dp rounded shape, so the outline and the
    // clipped tap area share corners. The box is at least 43dp tall and grows if the label wraps.
    // indication is null and the interaction source is remembered across recompositions, so taps
    // show no ripple.
    Box(
        modifier = Modifier
            .heightIn(min = 43.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                if (!enabled) color.copy(alpha = 0.5f) else color,
                RoundedCornerShape(3.dp),
            )
            .clip(RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .semantics {
                // The tag is cancelBtnTestId exactly as passed in, whatever the label says, so UI
                // tests find this box by that id.
                testTag = cancelBtnTestId
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.padding(vertical = 1.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // copy(alpha = 0.5f) sets alpha to exactly 0.5 rather than scaling it. When disabled,
            // an opaque color and one at alpha 0.8 both end up at 0.5.
            Text(
                text = label,
                style = TextStyle(
                    color = if (!enabled) color.copy(alpha = 0.5f) else color,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = defaultFontFamily(),
                ),
            )
            // With no content description, the label is the only text this button gives to
            // accessibility. Tinting with the same full or dimmed color keeps the icon matched to
            // the text.
            Image(
                painter = painterResource(DrawableIds.qrDialogButtonIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .height(20.dp)
                    .width(20.dp),
                colorFilter = ColorFilter.tint(if (!enabled) color.copy(alpha = 0.5f) else color),
            )
        }
    }
}

/*
 * Draws a full-width invite button: a filled, rounded-corner box whose whole area runs the
 * caller's onClick, with a fixed invite icon and the label centred in one row. The caller can
 * replace the fill colour and sets the test tag, while the icon and text colours always come from
 * resources.
 */
package app.ui.settings

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.background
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

/**
 * The one color both fills the background and draws the 1dp border, so the border matches the fill
 * and only the 3dp corner shape shows.
 */
@Composable
fun AdminInviteBtn(
    color: Color = colorResource(ColorIds.inviteButtonBackground),
    label:String,
    testButtonId : String,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null below, taps show no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // The clip comes before clickable and background, so both the touch area and the fill follow
    // the rounded corners; heightIn lets the box grow past 50dp when the label wraps.
    val modifier = Modifier
        .heightIn(min = 50.dp)
        .fillMaxWidth()
         .border(
             1.dp,
             color,
             RoundedCornerShape(3.dp)
         )
        .clip(RoundedCornerShape(3.dp))
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
        .background(color)
        .semantics { testTag = testButtonId }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The gap between icon and text comes from the text's 10dp start padding, not from this
        // arrangement.
        Row(horizontalArrangement = Arrangement.spacedBy(0.dp), verticalAlignment = Alignment.CenterVertically) {

            // The icon has no content description, so accessibility reads only the label; it
            // shares the content colour with the text.
            Icon(
                painter = painterResource(DrawableIds.inviteIcon),
                contentDescription = null,
                modifier = Modifier.width(20.dp).height(20.dp),
                tint = colorResource(ColorIds.inviteButtonContent)
            )

            Text(
                text = label,
                modifier = Modifier
                    .padding(start = 10.dp),
                color = colorResource(ColorIds.inviteButtonContent),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            )
        }
    }
}

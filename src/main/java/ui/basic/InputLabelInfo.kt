/*
 * Shows a caption in the info-label color, followed by a small white-tinted info icon that calls
 * onClick when tapped, but only when an info string is given. The info string is never displayed;
 * it only decides whether the icon exists and is passed to pendoTag on that icon.
 */
package ui.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import sdk.pendo.io.pendoTag
import theme.appFontFamily

@Composable
fun InputLabelInfo(label : String , info : String ,onClick: () -> Unit = {}) {
    Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
        Row {
            Text(
                text = label,
                style = TextStyle(
                    color = colorResource(id = ColorIds.infoLabel),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
                )
            )
            Spacer(modifier = Modifier.width(2.dp))

            // An empty info string leaves the icon out entirely, so onClick can then never fire.
            if (info.isNotEmpty()) {
                // Remembered so the same source survives recomposition; passing it with a null
                // indication removes the tap ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // The 20dp size includes the 3dp padding, so the icon draws at 14dp, shifted 3dp
                // down to line up with the text; because padding precedes clickable, only that
                // inner 14dp area takes taps.
                Image(
                    painter = painterResource(id = DrawableIds.infoIcon),
                    contentDescription = "",
                    modifier =
                    Modifier
                        .size(20.dp)
                        .offset(y = 3.dp)
                        .padding(3.dp)
                        .pendoTag(info)
                        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
        }
    }
}

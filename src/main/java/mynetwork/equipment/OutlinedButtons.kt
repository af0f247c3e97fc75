/*
 * Two Compose helpers draw an outlined button on a transparent background, using one
 * caller-supplied colour for the outline, the text and the optional icon. Both wrap OutlinedButton
 * around a Row. They share the same 4 dp rounded shape and 1 dp border, and both apply the
 * caller's modifier first. They differ in minimum height, text style, padding and whether a
 * trailing icon can appear.
 */
package mynetwork.equipment

import app.theme.AppDimens as AppFonts
import app.res.dimens.DrawableIds
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The taller variant, with a semibold 16 sp label and, when showIcon is true (the default), a
 * trailing icon.
 */
@Composable
fun outlinedButtonWithIcon(
    color: Color,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    showIcon: Boolean = true
) {
    // heightIn is applied before padding, so the 56 dp minimum includes the 4 dp padding on each
    // side. That leaves at least 56 − 2 × 4 = 48 dp for the button itself.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .wrapContentSize()
            .heightIn(min = 56.dp)
            .padding(4.dp),
        shape = (RoundedCornerShape(4.dp)),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = color
        ),
        border = BorderStroke(
            width = 1.dp,
            color = color
        )
    ) {
        // The end padding is 4 dp smaller than the start padding. When the icon is shown, it adds
        // its own 16 dp gap after the text.
        Row(
            modifier = Modifier
                .padding(end = 12.dp, start = 16.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = color,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.fontFamily
                )
            )
            // With showIcon false, only the text remains, followed by the 12 dp end padding. The
            // icon uses the same colour as the text and a fixed content description.
            if (showIcon) {
                Icon(
                    painter = painterResource(DrawableIds.buttonIcon),
                    contentDescription = "Button Icon",
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(24.dp),
                    tint = color
                )
            }
        }
    }
}

/**
 * The compact, text-only variant. Its 30 dp minimum, less 2 × 4 dp padding, leaves at least 22 dp
 * for the button.
 */
@Composable
fun outlinedButtonSmall(
    color: Color,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .wrapContentSize()
            .heightIn(min = 30.dp)
            .padding(4.dp),
        shape = (RoundedCornerShape(4.dp)),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = color
        ),
        border = BorderStroke(
            width = 1.dp,
            color = color
        )
    ) {
        // With no icon, the horizontal padding is symmetric at 16 dp.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = color,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFonts.fontFamily
                )
            )
        }
    }
}

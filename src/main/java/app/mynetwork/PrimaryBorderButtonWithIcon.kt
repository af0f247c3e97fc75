/*
 * Draws a full-width tappable outline at least 50 dp tall, with an icon and a label centered side
 * by side; the border, the icon tint and the label text all use the one color built from
 * headerColor.
 */
package app.mynetwork

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Full-width outlined button with an icon before its text, border, icon and text in headerColor.
 * icontext is the icon's content description.
 */
@Composable
fun primaryBorderButtonWithIcon(
    headerColor: Long,
    iconResourceId: Int,
    text: String,
    icontext: String,
    onClick: () -> Unit
) {
    // Color(Long) reads the value as 0xAARRGGBB, so the alpha must be in the high byte: 0xFF1565C0
    // is opaque, while 0x1565C0 has alpha 0 and would draw an invisible border, icon and label.
    val color = Color(headerColor)
    // The clip comes after the border and before clickable, so the touch ripple stays inside the 3
    // dp rounded corners. heightIn sets only a minimum, so a label that wraps makes the button
    // taller.
    Box(
        modifier = Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(1.dp, color, RoundedCornerShape(3.dp))
            .clip(RoundedCornerShape(3.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // The tint repaints the whole drawable in the button's color, so any colors inside the
            // icon resource are ignored.
            Icon(
                painter = painterResource(id = iconResourceId),
                contentDescription = icontext,
                modifier = Modifier.size(20.dp),
                tint = color
            )
            // The start padding is the only gap between the 20 dp icon and the label.
            Text(
                modifier = Modifier.padding(start = 10.dp),
                text = text,
                color = color,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        }
    }
}

/*
 * Draws a compact pill with a fixed icon followed by a bold label, both on a background from a
 * color resource. The caller supplies the text and a test tag, which is set on the outer
 * container.
 */
package dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun DisconnectedView(label: String, testId: String) {
    // The background is applied before the padding, so the fill covers the padded area too. At the
    // 26dp minimum height, a 16dp corner radius is more than half the height, so Compose shrinks
    // it and the ends render fully round.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .defaultMinSize(minHeight = 26.dp)
            .background(
                color = colorResource(
                    id = ColorIds.DISCONNECTED_BACKGROUND
                ),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(start = 10.dp, end = 13.dp)
            .semantics(mergeDescendants = false) { testTag = testId },
        contentAlignment = Alignment.CenterStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // `Color.Unspecified` stops the Icon from applying its default content tint, so the
            // drawable keeps its own colors.
            Icon(
                painter = painterResource(id = DrawableIds.DISCONNECTED_ICON),
                contentDescription = "Icon",
                modifier = Modifier.size(14.dp),
                tint = Color.Unspecified
            )
            // Adds a fixed 6dp gap between the icon and the label.
            Spacer(modifier = Modifier.width(6.dp))
            // No `maxLines` or overflow setting is given, so a long label widens the pill, since
            // the Box wraps its content.
            Text(
                text = label,
                color = colorResource(id = ColorIds.DISCONNECTED_TEXT),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        }
    }
}

/*
 * Draws a bold heading with an optional info icon next to it. The info string only decides whether
 * the icon is shown; it is never displayed. Tapping the icon is the only way onClick runs.
 */
package app.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun HomeWifiHeader(
    title: String,
    info: String,
    onClick: () -> Unit,
    testId: String="",
) {

    // The outer Row has only one child, so SpaceBetween leaves that child at the start edge.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title's semantics description is testId. With the default value, that
            // description is an empty string.
            Text(
                text = title,modifier = Modifier.semantics { contentDescription = testId },
                style = TextStyle(
                    color = colorResource(ColorIds.headingText),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily
                )
            )
            // The 8dp gap is always added, even when no icon follows it.
            Spacer(modifier = Modifier.width(8.dp))
            if(info.isNotEmpty()){
                // The icon has no content description, so accessibility services skip it. Because
                // clickable comes after the top padding, the tappable area is 24x19dp, not the
                // full 24dp square.
                Icon(
                    painter = painterResource(id = DrawableIds.icInfo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(top=5.dp).clickable(onClick =onClick)
                )
            }
        }
    }

}

/**
 * Page header: the title, with the info icon when showInfo is set, then the subtitle lines and the
 * action label in color. A tap on the title calls onClick; a tap on the action label calls
 * onActionClick and onCancelClick.
 */
@Composable
fun Header(
    color: Color = colorResource(ColorIds.serviceDefault),
    showInfo: Boolean = false,
    title: String = "",
    subtitle: String = "",
    subText: String = "",
    centerTitle: String = "",
    primaryText: String = "",
    secondaryText: String = "",
    btnText: String = "",
    badge: String = "",
    headerIcon: String = "",
    onClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onCancelClick: () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title.ifEmpty { centerTitle },
                modifier = Modifier.clickable(onClick = onClick).semantics { contentDescription = headerIcon },
                style = TextStyle(
                    color = colorResource(ColorIds.headingText),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily
                )
            )
            if (showInfo) {
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    painter = painterResource(id = DrawableIds.icInfo),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).clickable(onClick = onClick)
                )
            }
            if (badge.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = badge, style = TextStyle(color = color, fontSize = 14.sp, fontFamily = appFontFamily))
            }
        }
        for (line in listOf(subtitle, subText, secondaryText)) {
            if (line.isNotEmpty()) {
                Text(
                    text = line,
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(
                        color = colorResource(ColorIds.secondaryText),
                        fontSize = 16.sp,
                        fontFamily = appFontFamily
                    )
                )
            }
        }
        val action = btnText.ifEmpty { primaryText }
        if (action.isNotEmpty()) {
            Text(
                text = action,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clickable {
                        onActionClick()
                        onCancelClick()
                    },
                style = TextStyle(
                    color = color,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily
                )
            )
        }
    }
}

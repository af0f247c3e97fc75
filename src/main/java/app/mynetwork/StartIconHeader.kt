/*
 * Builds a header row with a 40dp service icon, an 8dp gap, then the service's display name in
 * large text. getIconRes picks the icon from the service's key name, not from the display name, so
 * the two parameters are separate inputs.
 */
package app.mynetwork

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily as defaultFontFamily

/**
 * A null color becomes Color.Unspecified, which leaves the icon untinted in its drawable's own
 * colors. The text color always comes from resources and ignores this parameter.
 */
@Composable
fun StartIconHeader(
    color: androidx.compose.ui.graphics.Color? = null,
    serviceDisplayName: String,
    serviceKeyName: String,
    modifier: Modifier = Modifier,
    iconTestId: String = "",
    textTestId: String = "",
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(getIconRes(serviceKeyName)),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .testTag(iconTestId),
            tint = color ?: Color.Unspecified,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = serviceDisplayName,
            modifier = Modifier.testTag(textTestId),
            style = TextStyle(
                color = colorResource(id = ColorIds.headerText),
                fontSize = 30.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = defaultFontFamily(),
            ),
        )
    }
}

/**
 * Maps a key to an icon with case-insensitive substring tests, checked top to bottom, where the
 * first match wins. "Alexa_Main" gives alexaIcon, and so does "my_iothub_alexa", because the alexa
 * test comes before iothub. A key that matches none of the tests falls through to stHubIcon, the
 * same icon a sthub match returns.
 */
fun getIconRes(id: String): Int {
    return when {
        id.contains("alexa", true) -> DrawableIds.alexaIcon
        id.contains("iothub", true) -> DrawableIds.iotHubIcon
        // Because ignoreCase is true, "ciep", "Ciep" and "CIEP" all select ciepIcon.
        id.contains("CIEP", true) -> DrawableIds.ciepIcon
        id.contains("CIES", true) -> DrawableIds.ciesIcon
        id.contains("wifiapi", true) -> DrawableIds.wifiApiIcon
        id.contains("vz_iothub", true) -> DrawableIds.iotHubIcon
        id.contains("sthub", true) -> DrawableIds.stHubIcon
        id.contains("arlo", true) -> DrawableIds.arloIcon
        id.contains("servify", true) -> DrawableIds.servifyIcon
        else -> DrawableIds.stHubIcon
    }
}

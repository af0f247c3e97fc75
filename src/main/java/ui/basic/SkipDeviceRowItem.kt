/*
 * Renders one device row for a list: a status checkbox icon, an optional device icon, and the
 * device name above its MAC address. Both the whole row and the status icon call the same onClick.
 * The status icon's drawable and tint both follow skippedData.skippedStatus, with getDrawableId
 * choosing the drawable. Each visual part gets its own accessibility description from the caller's
 * strings, which default to empty.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.SkipDeviceData
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

/**
 * The caller owns the skip state: this composable only reads skippedData and reports taps through
 * onClick, so the checkbox changes only when the caller passes new data.
 */
@Composable
fun SkipDeviceRowItem(
    color: Color,
    rowDescription: String = "",
    statusDescription: String = "",
    iconDescription: String = "",
    deviceNameDescription: String = "",
    macDescription: String = "",
    onClick: () -> Unit = {},
    skippedData: SkipDeviceData,
    iconId: Int,
    isAddDevice: Boolean = false,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .semantics { this.contentDescription = rowDescription }
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(Modifier.width(16.dp),)
        // The tint applies color only when skippedStatus is true; otherwise Color.Unspecified
        // keeps the unchecked drawable's own colors. The icon has its own clickable, so taps on it
        // are handled there and still call onClick.
        Icon(
            painter = painterResource(getDrawableId(skippedData.skippedStatus)),
            contentDescription = "",
            modifier = Modifier
                .size(30.dp)
                .padding(top = 5.dp, bottom = 5.dp)
                .clickable {
                    onClick.invoke()
                }
                .align(Alignment.CenterVertically)
                .semantics { this.contentDescription = statusDescription },
            tint = if(skippedData.skippedStatus) color else Color.Unspecified
        )

        // When isAddDevice is true this inner Row stays empty, so the text moves left by the 42 dp
        // icon width but keeps the 5 dp spacer after it.
        Row(modifier = Modifier.padding(top = 1.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            if(! isAddDevice)
                Icon(
                    painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.size(42.dp)
                        .semantics { this.contentDescription = iconDescription },
                    tint = Color.Unspecified
                )
        }
        Spacer(Modifier.width(5.dp))

        // fillMaxWidth lets the text column take whatever width remains after the spacers and
        // icons.
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 10.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                modifier = Modifier
                    .semantics { this.contentDescription = deviceNameDescription },
                text = skippedData.deviceName,
                color = colorResource(ColorIds.deviceNameColor),
                fontSize = 17.sp,
                fontFamily = appFontFamily,
                fontWeight = FontWeight.Normal
            )
            Text(
                modifier = Modifier
                    .semantics { this.contentDescription = macDescription },
                text = skippedData.mac,
                color = colorResource(ColorIds.macColor),
                fontSize = 15.sp,
                fontFamily = appFontFamily,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Maps the skip status to the checkbox drawable: true gives skipChecked and false gives
 * skipUnchecked, for the status icon above.
 */
fun getDrawableId(skipStatus: Boolean): Int {
    return if(skipStatus)
        DrawableIds.skipChecked
    else
        DrawableIds.skipUnchecked
}

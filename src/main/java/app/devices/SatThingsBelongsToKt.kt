/*
 * Draws one full-width row describing a place: an optional tinted icon on the left, then the place
 * name above a device count. SatThingsBelongsTo keeps no state. Every value, including the test
 * tag set on the whole row, comes from its parameters, and tint has an effect only when showIcon
 * is true.
 */
package app.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun SatThingsBelongsTo(
    showIcon: Boolean = false,
    placeName: String,
    placeCount: String,
    tint: Color,
    testId: String
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .semantics(mergeDescendants = false) { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // With showIcon false (the default), neither the icon box nor its 20dp gap is drawn, so
        // the text column starts right at the row's 16dp padding.
        if (showIcon) {
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(alignment = Alignment.CenterVertically)
            ) {

                // contentDescription is null, so accessibility services skip the icon and read
                // only the two texts. The drawable is recolored with the caller's tint.
                Icon(
                    painter = painterResource(id = DrawableIds.placeIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(alignment = Alignment.Center),
                    tint = tint
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
        }

        // weight(1f) gives the text column all the width left after the padding and, when shown,
        // the 65dp taken by the icon and its gap.
        Column(
            modifier = Modifier
                .weight(weight = 1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier =  Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = placeName,
                    color = colorResource(id = ColorIds.placeText),
                    fontSize =  16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily
                )
            }
            // placeCount is inserted exactly as given, so "3" is shown as "3 Devices". The word is
            // a fixed literal, not a string resource.
            Text(
                text = "$placeCount Devices",
                color = colorResource(id = ColorIds.placeText),
                fontSize =  15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily
            )
        }
    }

}

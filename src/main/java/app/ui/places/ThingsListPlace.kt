/*
 * Renders one device thing as a tappable list row: an optional 45dp badge of a status ring with a
 * type icon on top, then the thing's name and a status line. The helper functions below turn the
 * thing's status string and sub-type into drawable, string and color resource ids. Each one counts
 * a thing as online only when its status equals "online" ignoring case. Any other value makes the
 * ring, icon, label and color all take their offline form.
 */
package app.ui.places

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.DeviceThingsModel
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * The caller supplies testId, which becomes the row's test tag. showIcon drops the badge and its
 * spacer. clickable only decides whether onClick runs.
 */
@Composable
fun ThingsListPlace(
    deviceThing: DeviceThingsModel,
    showIcon: Boolean = true,
    clickable: Boolean = true,
    testId: String,
    onClick: () -> Unit = {}
) {
    // Remembered so the same interaction source survives recompositions instead of a new one being
    // made each time.
    val interactionSource = remember { MutableInteractionSource() }

    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(interactionSource = interactionSource, indication = null) {
                // When clickable is false the tap is still consumed, but nothing happens.
                if (clickable) onClick()
            }
            .semantics(mergeDescendants = false) {
                // mergeDescendants = false keeps the texts as separate semantics nodes, so the tag
                // marks the row only.
                this.testTag = testId
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Skipping this block also skips the 16dp spacer, so the text column starts at the row's
        // left padding.
        if (showIcon) {
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart,
            ) {
                // Drawn first, so it sits under the type icon. Both fill the same 45dp box,
                // centered.
                Image(
                    painter = painterResource(id = getThingsStatusRingForPlace(deviceThing)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop,
                )
                // tint = Color.Unspecified keeps the drawable's own colors rather than tinting it
                // with the current content color.
                Icon(
                    painter = painterResource(
                        id = getThingTypeImageForPlace(
                            type = deviceThing.subType,
                            online = deviceThing.status.equals(
                                "online",
                                ignoreCase = true
                            )
                        )
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(16.dp))
        }
        // weight(1f) gives the column all the width left after the badge and spacer.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = deviceThing.name,
                    color = colorResource(ColorIds.thingNameText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = appFontFamily(),
                )
            }
            // The label and its color come from the same status test, so they always agree with
            // the ring and icon.
            Text(
                text = stringResource(id = getThingsStatusTextForPlace(deviceThing)),
                color = colorResource(id = getThingsStatusTextColorForPlace(deviceThing)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
            )
        }
    }
}

// Picks the drawable for a thing's sub-type, in its online or offline form.
@Composable
fun getThingTypeImageForPlace(type: Int, online: Boolean) = when (type) {
    // Sub-types 1 to 11 each have their own pair of drawables. For example, type 3 with online
    // false returns thingType3Offline.
    1 ->
        if (online) {
            DrawableIds.thingType1Online
        } else {
            DrawableIds.thingType1Offline
        }
    2 ->
        if (online) {
            DrawableIds.thingType2Online
        } else {
            DrawableIds.thingType2Offline
        }
    3 ->
        if (online) {
            DrawableIds.thingType3Online
        } else {
            DrawableIds.thingType3Offline
        }
    4 ->
        if (online) {
            DrawableIds.thingType4Online
        } else {
            DrawableIds.thingType4Offline
        }
    5 ->
        if (online) {
            DrawableIds.thingType5Online
        } else {
            DrawableIds.thingType5Offline
        }
    6 ->
        if (online) {
            DrawableIds.thingType6Online
        } else {
            DrawableIds.thingType6Offline
        }

    7 ->
        if (online) {
            DrawableIds.thingType7Online
        } else {
            DrawableIds.thingType7Offline
        }
    8 ->
        if (online) {
            DrawableIds.thingType8Online
        } else {
            DrawableIds.thingType8Offline
        }
    9 ->
        if (online) {
            DrawableIds.thingType9Online
        } else {
            DrawableIds.thingType9Offline
        }
    10 ->
        if (online) {
            DrawableIds.thingType10Online
        } else {
            DrawableIds.thingType10Offline
        }
    11 ->
        if (online) {
            DrawableIds.thingType11Online
        } else {
            DrawableIds.thingType11Offline
        }
    else ->
        if (online) {
            // Any sub-type outside 1 to 11, such as 0 or 12, falls here to the default pair.
            DrawableIds.thingTypeDefaultOnline
        } else {
            DrawableIds.thingTypeDefaultOffline
        }
}

/**
 * Returns a drawable id for the ring behind the type icon.
 */
@Composable
fun getThingsStatusRingForPlace(deviceThing: DeviceThingsModel): Int {
    return if (deviceThing.status.equals("online", ignoreCase = true)) {
        DrawableIds.statusRingOnline
    } else DrawableIds.statusRingOffline
}

/**
 * Returns a color resource id, which the caller resolves with colorResource.
 */
@Composable
fun getThingsStatusTextColorForPlace(deviceThing: DeviceThingsModel): Int {
    return if (deviceThing.status.equals("online", ignoreCase = true)) {
        ColorIds.statusOnlineText
    } else ColorIds.statusOfflineText
}

/**
 * Returns a string resource id, which the caller resolves with stringResource.
 */
@Composable
fun getThingsStatusTextForPlace(deviceThing: DeviceThingsModel): Int {
    return if (deviceThing.status.equals("online", ignoreCase = true)) {
        StringIds.statusOnline
    } else
        StringIds.statusOffline
}

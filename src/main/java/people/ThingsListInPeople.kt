/*
 * Renders one row of a list of things: an optional 45 dp image that stacks a status ring under a
 * type icon, followed by the thing's name and an online or offline status line. The row reads only
 * thing.name, thing.type and thing.isOnline. Every visual that depends on connectivity comes from
 * the four lookup functions below, each of which turns isOnline (and, for the icon, also the type)
 * into a resource id. Those lookups are marked @Composable, so they can be called only during
 * composition, as the row does. Clicks reach the caller's onClick only while enabled is true.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import theme.appFontFamily
import app.model2.ThingsListItemModel
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

@Composable
fun ThingsListInPeople(
    thing: ThingsListItemModel,
    showImage: Boolean = true,
    enabled: Boolean = true,
    testId: String,
    onClick: () -> Unit = {},
) {
    // The interaction source is remembered so the same instance survives recomposition; passing it
    // with indication = null keeps the row clickable but shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 16.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                // Clicks are ignored while the row is disabled
                onClick = { if (enabled) onClick() }
            )
            .semantics {
                // testTag attaches testId to the semantics tree so UI tests can find this row by
                // it.
                testTag = testId
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showImage is false, both the image box and its 16 dp spacer are skipped, so the
        // text column starts right at the row's 16 dp horizontal padding.
        if (showImage) {
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
            ) {
                // Drawn first, the ring sits beneath the type icon; both fill the same 45 dp box
                // and are centered, so the icon overlays the ring exactly.
                Image(
                    painter = painterResource(id = getThingsStatusRingForPeople(thing)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )
                // Color.Unspecified turns tinting off so the drawable keeps its own colors instead
                // of the tint Icon would otherwise apply.
                Icon(
                    painter = painterResource(id = getThingTypeImageForPeople(thing.type, thing.isOnline)),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center)
                )
            }

            Spacer(modifier = Modifier.width(16.dp))
        }

        // weight(1f) gives the text column all the width left after the image and spacer, or the
        // whole row when the image is hidden.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = thing.name,
                    color = colorResource(id = ColorIds.thingName),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily()
                )
            }

            // The status string and its color both follow isOnline, so an offline thing always
            // shows the offline string in the offline color.
            Text(
                text = stringResource(id = getThingsStatusTextForPeople(thing)),
                color = colorResource(id = getThingsStatusTextColorForPeople(thing)),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily()
            )
        }
    }
}

// Picks the icon for a thing type, with a separate variant for online and offline
@Composable
fun getThingTypeImageForPeople(type: Int, isOnline: Boolean): Int {
    // Types 1 through 11 have dedicated icons, and any other value, including 0 or a negative
    // number, falls back to the default pair. For example, type 4 with isOnline false yields
    // thingType4Offline, and type 12 online yields thingTypeDefaultOnline.
    return when (type) {
        1 -> if (isOnline) DrawableIds.thingType1Online else DrawableIds.thingType1Offline
        2 -> if (isOnline) DrawableIds.thingType2Online else DrawableIds.thingType2Offline
        3 -> if (isOnline) DrawableIds.thingType3Online else DrawableIds.thingType3Offline
        4 -> if (isOnline) DrawableIds.thingType4Online else DrawableIds.thingType4Offline
        5 -> if (isOnline) DrawableIds.thingType5Online else DrawableIds.thingType5Offline
        6 -> if (isOnline) DrawableIds.thingType6Online else DrawableIds.thingType6Offline
        7 -> if (isOnline) DrawableIds.thingType7Online else DrawableIds.thingType7Offline
        8 -> if (isOnline) DrawableIds.thingType8Online else DrawableIds.thingType8Offline
        9 -> if (isOnline) DrawableIds.thingType9Online else DrawableIds.thingType9Offline
        10 -> if (isOnline) DrawableIds.thingType10Online else DrawableIds.thingType10Offline
        11 -> if (isOnline) DrawableIds.thingType11Online else DrawableIds.thingType11Offline
        else -> if (isOnline) DrawableIds.thingTypeDefaultOnline else DrawableIds.thingTypeDefaultOffline
    }
}

@Composable
fun getThingsStatusRingForPeople(thing: ThingsListItemModel): Int {
    // Chooses the ring drawn behind the type icon in the row's image box.
    return if (thing.isOnline) {
        DrawableIds.statusRingOnline
    } else {
        DrawableIds.statusRingOffline
    }
}

@Composable
fun getThingsStatusTextColorForPeople(thing: ThingsListItemModel): Int {
    return if (thing.isOnline) {
        ColorIds.statusTextOnline
    } else {
        ColorIds.statusTextOffline
    }
}

@Composable
fun getThingsStatusTextForPeople(thing: ThingsListItemModel): Int {
    return if (thing.isOnline) {
        StringIds.statusOnline
    } else {
        StringIds.statusOffline
    }
}

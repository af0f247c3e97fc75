/*
 * Draws one row of a device list: an optional status ring with a type icon, the device name and a
 * status line, and an optional connection icon. ThingsDeviceDetails builds the layout and hands
 * each visual choice to the helper functions below. These helpers map the thing's isPaused and
 * isOnline flags, type code, interface type and signal string to drawable, string or color
 * resource ids. The helpers only return ids, and the row turns them into visuals with
 * painterResource, stringResource and colorResource.
 */
package app.ui.things

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.ThingsListItemModel
import app.ui.R
import theme.appFontFamily

/**
 * One flag, isDiscoveryDetailsActivity, controls two things: whether a tap calls onClick, and
 * whether the connection icon is drawn at the end of the row.
 */
@Composable
fun ThingsDeviceDetails(
    primaryColor: Color,
    thing: ThingsListItemModel,
    showThingsImage: Boolean = true,
    isDiscoveryDetailsActivity: Boolean = true,
    ifType: String,
    testId: String,
    onClick: () -> Unit = {}
) {

    // The source is remembered so it stays the same across recompositions, and with indication =
    // null a tap shows no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    if (isDiscoveryDetailsActivity) {
                        // When isDiscoveryDetailsActivity is false, the row still takes taps but
                        // nothing happens.
                        onClick.invoke()
                    }
                }
            )
            .semantics {
                // UI tests can use this tag to find the row by the testId the caller passes in.
                testTag = testId
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showThingsImage) {
            // The ring and the type icon share one 52dp centered box, and the ring is drawn first
            // so the icon sits on top of it.
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .align(Alignment.CenterVertically)
            ) {
                Image(
                    painter = painterResource(id = getThingsDetailsStatusRing(thing = thing)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop,
                )

                // Color.Unspecified keeps the drawable's own colors. The icon depends only on
                // thing.isOnline, so a paused thing that is online shows the online type icon
                // inside the paused ring.
                Icon(
                    painter = painterResource(id = getThingDetailsTypeImage(thing.type, thing.isOnline)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .align(Alignment.Center),
                    tint = Color.Unspecified,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
        // weight(1f) gives the text column the width left over between the image and the end icon,
        // so a long name ends in an ellipsis instead of pushing the connection icon out of the
        // row.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = thing.name,
                    color = colorResource(id = R.color.thing_name),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = appFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Text(
                text = stringResource(id = getThingsDetailsStatusText(thing)),
                color = colorResource(id = getThingsDetailsStatusTextColor(thing = thing)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Thin,
                fontFamily = appFontFamily,
            )
        }

        if (isDiscoveryDetailsActivity) {
            // The isOnline argument is !thing.isPaused, not thing.isOnline, so this icon follows
            // the paused flag. A paused thing also keeps the drawable's own colors, while any
            // other thing is tinted with primaryColor.
            Icon(
                painter = painterResource(
                    id = getWifiImage(
                        isOnline = !thing.isPaused,
                        isMissingPerfData = thing.isMissingPerfData,
                        ifType = ifType,
                        signalStrength = thing.signalStrength
                    )
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(29.dp),
                tint = if (thing.isPaused) Color.Unspecified else primaryColor
            )
        }
    }
}

/**
 * Type codes 1 to 11 each pick one device family. Any other value, including 0 or a negative
 * number, falls through to the "other" icons, and isOnline then chooses between the online and
 * offline version.
 */
@Composable
@DrawableRes
fun getThingDetailsTypeImage(type: Int, isOnline: Boolean): Int {
    return when (type) {
        1 -> if (isOnline) R.drawable.ic_thing_kids_phone_online else R.drawable.ic_thing_kids_phone_offline
        2 -> if (isOnline) R.drawable.ic_thing_ipad_online else R.drawable.ic_thing_ipad_offline
        3 -> if (isOnline) R.drawable.ic_thing_laptop_online else R.drawable.ic_thing_laptop_offline
        4 -> if (isOnline) R.drawable.ic_thing_tv_online else R.drawable.ic_thing_tv_offline
        5 -> if (isOnline) R.drawable.ic_thing_camera_online else R.drawable.ic_thing_camera_offline
        6 -> if (isOnline) R.drawable.ic_thing_desktop_online else R.drawable.ic_thing_desktop_offline
        7 -> if (isOnline) R.drawable.ic_thing_smart_watch_online else R.drawable.ic_thing_smart_watch_offline
        8 -> if (isOnline) R.drawable.ic_thing_router_online else R.drawable.ic_thing_router_offline
        9 -> if (isOnline) R.drawable.ic_thing_car_online else R.drawable.ic_thing_car_offline
        10 -> if (isOnline) R.drawable.ic_thing_smart_hub_online else R.drawable.ic_thing_smart_hub_offline
        11 -> if (isOnline) R.drawable.ic_thing_game_console_online else R.drawable.ic_thing_game_console_offline
        else -> if (isOnline) R.drawable.ic_thing_other_online else R.drawable.ic_thing_other_offline
    }
}

/**
 * The ring has three looks. Any thing that is not online gets the offline ring, whether paused or
 * not. An online thing gets the paused ring when isPaused is true and the online ring otherwise.
 */
@Composable
@DrawableRes
fun getThingsDetailsStatusRing(thing: ThingsListItemModel): Int {
    return when {
        thing.isPaused && (!thing.isOnline) -> R.drawable.ic_status_ring_offline
        !(thing.isPaused) && thing.isOnline -> R.drawable.ic_status_ring_online
        thing.isPaused && thing.isOnline -> R.drawable.ic_status_ring_paused
        else -> R.drawable.ic_status_ring_offline
    }
}

/**
 * Unlike the ring, the text has a separate string for each of the four flag combinations. For
 * example, isPaused=true with isOnline=false gives status_paused_offline, while the ring for the
 * same thing shows offline.
 */
@Composable
@StringRes
fun getThingsDetailsStatusText(thing: ThingsListItemModel): Int {
    return when {
        thing.isPaused && (!thing.isOnline) -> R.string.status_paused_offline
        !(thing.isPaused) && thing.isOnline -> R.string.status_online
        thing.isPaused && thing.isOnline -> R.string.status_paused_online
        else -> R.string.status_offline
    }
}

/**
 * There are only three colors: both offline combinations share status_offline, whether or not the
 * thing is paused.
 */
@Composable
@ColorRes
fun getThingsDetailsStatusTextColor(thing: ThingsListItemModel): Int {
    return when {
        !(thing.isPaused) && thing.isOnline -> R.color.status_online
        thing.isPaused && (!thing.isOnline) -> R.color.status_offline
        thing.isPaused && thing.isOnline -> R.color.status_paused
        else -> R.color.status_offline
    }
}

@Composable
@DrawableRes
fun getWifiImage(isOnline: Boolean, isMissingPerfData: Boolean, ifType: String, signalStrength: String?) : Int {
    // The branches are checked in order. Any ifType containing "eth" gets an ethernet icon, even
    // when perf data is missing. A "wifi" type with missing perf data always shows four bars, even
    // when offline. An online thing then gets bars from its dBm value: "-60" gives wifi_4 because
    // both top ranges map to four bars, "-68" gives wifi_3, "-75" gives wifi_2 and "-85" gives
    // wifi_1. A null or non-numeric string has no Int value, matches no range and gives
    // ic_wifi_no_signal.
    val interfaceStatus = when {
        isOnline && ifType.contains("eth") -> R.drawable.ic_ethernet_online
        !isOnline && ifType.contains("eth") -> R.drawable.ic_ethernet_offline
        (isMissingPerfData && ifType.contains("wifi")) -> R.drawable.ic_wifi_4
        // Signal strength is bucketed into bars by its dBm value
        isOnline -> when(signalStrength?.toIntOrNull()) {
            in -50..Int.MAX_VALUE -> R.drawable.ic_wifi_4
            in -66..-51 -> R.drawable.ic_wifi_4
            in -69..-67 -> R.drawable.ic_wifi_3
            in -79..-70 -> R.drawable.ic_wifi_2
            in Int.MIN_VALUE..-80 -> R.drawable.ic_wifi_1
            else -> R.drawable.ic_wifi_no_signal
        }
        else -> R.drawable.ic_wifi_offline
    }

    // The result is a drawable id, which the row passes to painterResource.
    return interfaceStatus
}

/*
 * Renders one row for a device in a place: a status ring with a device-type icon on top, the
 * device name, a status line and an optional block switch. Every visual choice comes from the
 * PlaceDeviceThings passed in. The helper functions below turn its isBlocked, isOnline,
 * isBlockable and type fields into drawable, string and color resource ids, which the composable
 * then resolves. The row keeps no state beyond an interaction source, and the switch's checked
 * value comes from the caller.
 */
package app.ui.places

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
import app.model2.PlaceDeviceThings
import theme.appFontFamily as getFontFamily
import toolkit.R
import ui.basic.commonSwitchButton

/**
 * Callers own isChecked and must update it from onCheckChanged, since the switch only reports the
 * new value. When showImage is false, both the icon box and its 16dp spacer are dropped, so the
 * text starts at the padding edge.
 */
@Composable
fun PlaceDeviceListContent(
    stationInfo: PlaceDeviceThings,
    showImage: Boolean = true,
    enabled: Boolean = true,
    testId: String,
    nameTestId: String,
    imageTestId: String,
    subtitle: String ="",
    onClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    isChecked: Boolean,
    onCheckChanged: (Boolean) -> Unit
){
    val componentTestId = stringResource(R.string.status_test_id)
    // The source is remembered so it survives recomposition, and with a null indication the row is
    // clickable without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            // Clicks are still consumed when disabled; only the callback is skipped
            .clickable(indication = null, interactionSource = interactionSource, onClick = { if (enabled) onClick() })
            .semantics { testTag = testId },
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        if(showImage) {
            // The ring and the type icon share one 45dp box, and the Icon is painted over the
            // Image, so the icon sits inside the ring.
            Box(
                Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
                    .semantics {
                        testTag = imageTestId
                    }
            ) {
                Image(
                    painter = painterResource(getCancelIconRingRes(stationInfo)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )
                // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
                // content color.
                Icon(
                    painter = painterResource(getCancelIconTypeImage(stationInfo)),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center)
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
        // weight(1f) gives the text column all the width left after the optional icon, so long
        // names stay inside the row.
        Column(modifier = Modifier
            .weight(1f)
            .wrapContentHeight(), verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier.semantics {
                        testTag = nameTestId
                    },
                    text = stationInfo.name,
                    color = colorResource(R.color.device_name_text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontFamily()
                )
            }
            // The status text and its color come from the same blocked/online pair; for example,
            // blocked and offline gives status_blocked_offline in status_default_text.
            Text(
                modifier = Modifier.semantics {
                    // The tag is read from a string resource, so every row's status text carries
                    // the same tag, while the row, name and image tags come from the caller.
                    testTag = componentTestId
                },
                text = stringResource(getCancelIconStatusText(stationInfo)),
                color = colorResource(id = getCancelIconTextColor(stationInfo)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontFamily()
            )

            // All three conditions must hold, so an offline or non-blockable device gets no
            // switch, and a caller can also hide it by passing the device's ipAddress as subtitle.
            if (stationInfo.isBlockable && stationInfo.isOnline && subtitle != stationInfo.ipAddress ) {
                commonSwitchButton(
                    modifier = Modifier.padding(0.dp),
                    checked = isChecked,
                    onCheckedChange = { onCheckChanged(it) },
                    testId = ""
                )
            }
        }
    }
}

/**
 * Types 1 to 11 each have their own pair of drawables, and any other value falls to the default
 * pair; isBlocked only selects the _blocked variant.
 */
private fun getPeopleIconRes(stationType :Int, isBlocked: Boolean): Int{
    return  when(stationType){
        1-> if (isBlocked) R.drawable.ic_station_type_1_blocked else R.drawable.ic_station_type_1
        2-> if (isBlocked) R.drawable.ic_station_type_2_blocked else R.drawable.ic_station_type_2
        3-> if (isBlocked) R.drawable.ic_station_type_3_blocked else R.drawable.ic_station_type_3
        4-> if (isBlocked) R.drawable.ic_station_type_4_blocked else R.drawable.ic_station_type_4
        5-> if (isBlocked) R.drawable.ic_station_type_5_blocked else R.drawable.ic_station_type_5
        6-> if (isBlocked) R.drawable.ic_station_type_6_blocked else R.drawable.ic_station_type_6
        7-> if (isBlocked) R.drawable.ic_station_type_7_blocked else R.drawable.ic_station_type_7
        8-> if (isBlocked) R.drawable.ic_station_type_8_blocked else R.drawable.ic_station_type_8
        9-> if (isBlocked) R.drawable.ic_station_type_9_blocked else R.drawable.ic_station_type_9
        10-> if (isBlocked) R.drawable.ic_station_type_10_blocked else R.drawable.ic_station_type_10
        11-> if (isBlocked) R.drawable.ic_station_type_11_blocked else R.drawable.ic_station_type_11
        else -> if (isBlocked) R.drawable.ic_station_default_blocked else R.drawable.ic_station_default

    }
}

@Composable
fun getCancelIconRingRes(stationInfo : PlaceDeviceThings) :Int{
    // Offline devices get ring_default whether blocked or not, so only online devices get
    // ring_blocked_online or ring_online.
    return if (stationInfo.isBlocked) {
        if (stationInfo.isOnline) {
            R.drawable.ring_blocked_online
        } else {
            R.drawable.ring_default
        }
    } else if (!stationInfo.isBlocked && stationInfo.isOnline) {
        R.drawable.ring_online
    } else {
        R.drawable.ring_default
    }
}

@Composable
fun getCancelIconStatusText(stationInfo : PlaceDeviceThings) : Int{
    // All four blocked/online combinations get their own string, unlike the ring and text color,
    // which merge the two offline cases.
    return if (stationInfo.isBlocked && stationInfo.isOnline) { R.string.status_blocked_online } else if (stationInfo.isBlocked && !stationInfo.isOnline) {R.string.status_blocked_offline} else if (!stationInfo.isBlocked && stationInfo.isOnline) { R.string.status_online } else { R.string.status_offline }
}

@Composable
fun getCancelIconTextColor(stationInfo : PlaceDeviceThings) : Int{
    // Blocked and online gives status_blocked_online_text, unblocked and online gives
    // status_online_text, and either offline case gives status_default_text.
    return if (stationInfo.isBlocked) {
        if (stationInfo.isOnline) {
            R.color.status_blocked_online_text
        } else {
            R.color.status_default_text
        }
    } else if (!stationInfo.isBlocked && stationInfo.isOnline) {
        R.color.status_online_text
    } else {
        R.color.status_default_text
    }

}

@Composable
fun getCancelIconTypeImage(stationInfo : PlaceDeviceThings) : Int {
    // isBlockable is false whenever the first term holds, so the middle term never changes the
    // result, and this reduces to "not blockable and either online or unblocked".
    val isCrossBlockable = !stationInfo.isBlockable && (stationInfo.isOnline || stationInfo.isBlockable || !stationInfo.isBlocked)
    // Traced case by case, every online device reaches a branch that passes true and every offline
    // device one that passes false, so only isOnline picks the variant. For example, type 3,
    // online, not blockable and not blocked makes isCrossBlockable true and returns
    // ic_station_type_3_blocked, while the same device offline returns ic_station_type_3.
    return if (stationInfo.isOnline && isCrossBlockable) {
        getPeopleIconRes(stationInfo.type, true)
    } else if (stationInfo.isOnline && stationInfo.isBlocked) {
        getPeopleIconRes(stationInfo.type, true)
    } else if (!stationInfo.isOnline && !isCrossBlockable) {
        getPeopleIconRes(stationInfo.type, false)
    } else if (!stationInfo.isBlocked && stationInfo.isOnline) {
        getPeopleIconRes(stationInfo.type, true)
    } else {
        getPeopleIconRes(stationInfo.type, false)
    }

}

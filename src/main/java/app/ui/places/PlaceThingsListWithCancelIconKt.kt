/*
 * Renders one row for a device thing in a place: an optional status image (a ring under a type
 * icon), the thing's name with an online or offline status line, and a close icon at the end. The
 * four helpers at the bottom pick every state-dependent drawable, string and colour; all key on
 * isOnline, and typeImageRes also keys on the numeric type. The row and the close icon have
 * separate click paths: the row calls onClick only when clickEnabled is true, while the close icon
 * always passes the thing's deviceId to onCancelClick. Each visible part gets its own test tag
 * from the caller.
 */
package app.ui.places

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.model2.PlaceDeviceThings
import theme.appFontFamily as ggFontValue

@Composable
fun PlaceThingsListWithCancelIcon(
    thing: PlaceDeviceThings,
    showImage: Boolean = true,
    clickEnabled: Boolean = true,
    testId: String,
    nameTestId: String,
    statusTestId: String,
    imageTestId: String,
    cancelTestId: String,
    onClick: () -> Unit = {},
    onCancelClick: (String) -> Unit = {}
) {
    // remember keeps the same interaction source across recompositions; with indication set to
    // null below, tapping the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The row is always clickable and clickEnabled is checked only inside the lambda, so a
    // disabled row still takes taps but does nothing with them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { if (clickEnabled) onClick() }
            .semantics { testTag = testId },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showImage) {
            // Box draws its children in order, so the status ring sits beneath the type icon; both
            // are 45dp and centred, so they overlap exactly.
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
                    .semantics { testTag = imageTestId }
            ) {
                Image(
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    painter = painterResource(id = statusRingRes(thing)),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                // Color.Unspecified draws the drawable in its own colours instead of tinting it
                // with the current content colour.
                Icon(
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    painter = painterResource(id = typeImageRes(thing.type, thing.isOnline)),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }

            // The spacer exists only with the image, so when showImage is false the text starts
            // right at the row's 16dp padding.
            Spacer(modifier = Modifier.width(16.dp))
        }

        // weight(1f) gives the text column all the width left after the image and close icon,
        // which keeps the close icon at the row's end however long the name is.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.semantics { testTag = nameTestId },
                    text = thing.name,
                    color = colorResource(R.color.place_thing_name_text),
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    fontFamily = ggFontValue,
                )
            }
            Text(
                modifier = Modifier.semantics { testTag = statusTestId },
                text = stringResource(statusTextRes(thing)),
                color = colorResource(textColorRes(thing)),
                fontWeight = FontWeight.Normal,
                fontSize = 15.sp,
                fontFamily = ggFontValue,
            )
        }

        // The start padding is applied inside the fixed 24dp size, so the icon is drawn in 16dp of
        // width while the whole 24dp stays clickable; this click ignores clickEnabled.
        Icon(
            painter = painterResource(id = R.drawable.close_button),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable { onCancelClick(thing.deviceId) }
                .padding(start = 8.dp)
                .semantics { testTag = cancelTestId }
        )
    }
}

/**
 * These helpers return resource ids only; each picks the online variant when isOnline is true and
 * the offline one otherwise.
 */
@Composable
fun statusRingRes(thing: PlaceDeviceThings): Int =
    if (thing.isOnline) R.drawable.active else R.drawable.off_not_active

@Composable
fun statusTextRes(thing: PlaceDeviceThings): Int =
    if (thing.isOnline) R.string.device_active else R.string.device_not_active

@Composable
fun textColorRes(thing: PlaceDeviceThings): Int =
    if (thing.isOnline) R.color.status_online_text else R.color.status_offline_text

@Composable
fun typeImageRes(type: Int, isOnline: Boolean): Int {
    // Types 1 to 11 each map to their own on/off pair, and any other value, including 0 or a
    // negative number, falls to the alert pair. For example, type 8 online gives gg_door_on, and
    // type 12 offline gives gg_alert_off.
    return when (type) {
        1 -> if (isOnline) R.drawable.gg_bar_on else R.drawable.gg_bar_off
        2 -> if (isOnline) R.drawable.gg_motion_on else R.drawable.gg_motion_off
        3 -> if (isOnline) R.drawable.gg_car_scan_on else R.drawable.gg_car_scan_off
        4 -> if (isOnline) R.drawable.gg_couple_on else R.drawable.gg_couple_off
        5 -> if (isOnline) R.drawable.gg_buzzer_on else R.drawable.gg_buzzer_off
        6 -> if (isOnline) R.drawable.gg_pollutant_on else R.drawable.gg_pollutant_off
        7 -> if (isOnline) R.drawable.gg_foot_on else R.drawable.gg_foot_off
        8 -> if (isOnline) R.drawable.gg_door_on else R.drawable.gg_door_off
        9 -> if (isOnline) R.drawable.gg_flame_on else R.drawable.gg_flame_off
        10 -> if (isOnline) R.drawable.gg_button_on else R.drawable.gg_button_off
        11 -> if (isOnline) R.drawable.gg_beam_on else R.drawable.gg_beam_off
        else -> if (isOnline) R.drawable.gg_alert_on else R.drawable.gg_alert_off
    }
}

/*
 * Renders one row of a list of things: an optional status ring with a type icon layered on it, the
 * name, a status line, and a trailing icon when the row is enabled. The helper functions turn a
 * ThingsListItemModel's type, isOnline and isPaused values into drawable, string and color
 * resource ids. ThingsListItem then resolves those ids with painterResource, stringResource and
 * colorResource. The three status helpers test the same conditions in the same order, so the ring,
 * the status text and its color stay consistent for each combination. Every helper is marked
 * @Composable, so each can only be called during composition.
 */
package app.ui.things

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import resources.ColorIds
import resources.drawableIds
import resources.stringIds
import theme.appFontFamily

@Composable
fun ThingsListItem(
    thing: ThingsListItemModel,
    showIcon: Boolean = true,
    enabled: Boolean = true,
    testId: String,
    onClick: () -> Unit = {},
) {
    // The source is remembered so the same instance survives recomposition. It is passed to
    // clickable with indication null, so a tap shows no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // A disabled row still takes and consumes taps, but onClick is not called. The
                // node stays clickable in semantics either way.
                if (enabled) {
                    onClick()
                }
            }
            .semantics(mergeDescendants = false) {
                // With mergeDescendants false, the tag sits on this row's own node for UI tests.
                // testId has no default, so every caller must supply one.
                this.testTag = testId
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showIcon is false, both the icon box and its 16dp spacer are left out, so the text
        // column starts right at the row's horizontal padding.
        if (showIcon) {
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
            ) {
                // The ring is drawn first, so the type icon below paints over it at the same 45dp
                // size and centre.
                Image(
                    painterResource(getThingsStatusRing(thing)),
                    null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )

                // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
                // current content color.
                Icon(
                    painterResource(getThingTypeImage(thing.type, thing.isOnline)), null,
                    modifier = Modifier
                        .size(45.dp)
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
            Spacer(Modifier.width(16.dp))
        }

        // weight(1f) gives the column all the width left after the icon and the trailing icon. A
        // long name is therefore cut to one line with an ellipsis instead of pushing the trailing
        // icon out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = thing.name,
                    color = colorResource(ColorIds.thingNameText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // For example, a thing that is paused and offline shows statusPausedOffline in the
            // offlineStatusText color.
            Text(
                text = stringResource(getThingsStatusText(thing)),
                color = colorResource(getThingsStatusTextColor(thing)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Thin,
                fontFamily = appFontFamily()
            )
        }

        // The trailing icon appears only on enabled rows, the same rows whose taps reach onClick.
        if (enabled) {
            Icon(
                painterResource(drawableIds.trailingIcon),
                null,
                modifier = Modifier
                    .width(20.dp)
                    .height(26.dp),
                tint = Color.Unspecified
            )
        }
    }
}

// Icon for a thing type, in its online or offline variant; unknown types get the default icon.
@Composable
fun getThingTypeImage(type: Int, online: Boolean): Int {
    // For example, type 3 with online false gives thingType3Offline, while type 12 gives
    // thingTypeDefaultOffline.
    return when (type) {
        1 ->
            if (online) drawableIds.thingType1Online else drawableIds.thingType1Offline

        2 ->
            if (online) drawableIds.thingType2Online else drawableIds.thingType2Offline

        3 ->
            if (online) drawableIds.thingType3Online else drawableIds.thingType3Offline

        4 ->
            if (online) drawableIds.thingType4Online else drawableIds.thingType4Offline

        5 ->
            if (online) drawableIds.thingType5Online else drawableIds.thingType5Offline

        6 ->
            if (online) drawableIds.thingType6Online else drawableIds.thingType6Offline

        7 ->
            if (online) drawableIds.thingType7Online else drawableIds.thingType7Offline

        8 ->
            if (online) drawableIds.thingType8Online else drawableIds.thingType8Offline

        9 ->
            if (online) drawableIds.thingType9Online else drawableIds.thingType9Offline

        10 ->
            if (online) drawableIds.thingType10Online else drawableIds.thingType10Offline

        11 ->
            if (online) drawableIds.thingType11Online else drawableIds.thingType11Offline

        else -> {
            if (online) drawableIds.thingTypeDefaultOnline else drawableIds.thingTypeDefaultOffline
        }
    }
}

@Composable
fun getThingsStatusRing(thing: ThingsListItemModel): Int {
    // Not paused and online gives the online ring, not paused and offline gives the offline ring,
    // and paused and online gives the paused ring. Paused and offline gives the offline ring, so
    // the paused ring shows only while the thing is online.
    return if (!thing.isPaused && thing.isOnline) {
        drawableIds.onlineStatusRing
    } else if (!thing.isPaused) {
        drawableIds.offlineStatusRing
    } else {
        if (thing.isOnline) drawableIds.pausedStatusRing else drawableIds.offlineStatusRing
    }
}

@Composable
fun getThingsStatusText(thing: ThingsListItemModel): Int {
    // Unlike the ring, the paused and offline case has its own string, statusPausedOffline, so
    // each of the four combinations gets a distinct text.
    return if (!thing.isPaused && thing.isOnline) {
        stringIds.statusOnline
    } else if (!thing.isPaused) {
        stringIds.statusOffline
    } else {
        if (thing.isOnline) stringIds.statusPaused else stringIds.statusPausedOffline
    }
}

@Composable
fun getThingsStatusTextColor(thing: ThingsListItemModel): Int {
    // The color follows the ring's rule: a paused, offline thing uses offlineStatusText, the same
    // color as an unpaused offline thing.
    return if (!thing.isPaused && thing.isOnline) {
        ColorIds.onlineStatusText
    } else if (!thing.isPaused) {
        ColorIds.offlineStatusText
    } else {
        if (thing.isOnline) ColorIds.pausedStatusText else ColorIds.offlineStatusText
    }
}

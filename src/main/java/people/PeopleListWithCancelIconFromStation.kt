/*
 * Draws one station as a list row: an optional status ring with the station-type icon stacked on
 * it, then the station name over a status line, then a trailing arrow. Each helper reads the same
 * StationInfo flags (isBlocked, isOnline, isConnected2network). The ring, status-text and
 * text-color helpers check those flags in the same branch order, so a station lands in the same
 * limited, online or offline bucket in all three. Whether the arrow appears depends on the
 * status-text helper's result. All helpers are @Composable, so they can only be called during
 * composition.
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
import app.model2.StationInfo
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * The four test-id parameters tag the whole row, the image box, the name text and the arrow, so UI
 * tests can find each part on its own.
 */
@Composable
fun PeopleListWithCancelIconFromStation(
    stationInfo: StationInfo,
    showImage: Boolean=true,
    enabled : Boolean = true,
    testId:String,
    nameTestId:String,
    imageTestId:String,
    arrowTestId:String,
    onClick: () -> Unit = {},
    onArrowClick: () -> Unit = {},
) {
    // This resolved string is used as the test tag of the status line, not as visible text.
    val statusText = stringResource(StringIds.statusTextTestTag)
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // on every pass.
    val interactionSource = remember { MutableInteractionSource() }

    // The row stays clickable even when enabled is false, and only the callback is skipped. A
    // disabled row therefore still takes the tap without running onClick. Setting indication to
    // null removes the press ripple.
    Row( modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp, 10.dp)
        .clickable(
            enabled = true,
            interactionSource = interactionSource,
            indication = null
        ) { if (enabled)onClick() }
        .semantics { testTag = testId },
        verticalAlignment = Alignment.CenterVertically// --> For alignment of Text and Icon centrally
        )
    {
        // Status ring with the station type icon on top
        if (showImage) {
            // Both layers are 45dp and centred in this box. The ring is drawn first, so the type
            // icon paints over it.
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.CenterVertically)
                    .semantics { testTag = imageTestId }
            )
            {
                // The ring drawable is chosen from the blocked, online and connected flags by
                // getPeopleListWithCancelIconStatusRing.
                Image(painter = painterResource(getPeopleListWithCancelIconStatusRing(stationInfo)),
                    contentDescription = null,
                    modifier = Modifier.size(45.dp).align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )

                // Color.Unspecified keeps the drawable's own colours instead of tinting it with
                // the content colour.
                Icon(painter = painterResource(getPeopleListWithCancelIconTypeImages(stationInfo)),
                    contentDescription = null,
                    modifier = Modifier.size(45.dp).align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
            // The 16dp gap exists only when the image is shown, so the name sits flush left when
            // showImage is false.
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Station name and status
        Column( modifier = Modifier
            .weight(1f)
            .wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stationInfo.getStationName(),
                    color = colorResource(ColorIds.stationName),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = appFontFamily,
                    modifier = Modifier.semantics { testTag = nameTestId },
                )
            }
            // The text and its colour come from two separate helpers. Both use the same branch
            // order, so the wording and the colour always match the same state.
            Text(
                text = stringResource(getPeopleListWithCancelIconStatusText(stationInfo)),
                color = colorResource(getPeopleListWithCancelIconTextColor(stationInfo)),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                modifier = Modifier.semantics { testTag = statusText })

        }

        // Arrow button, not shown for the offline status
       if (getPeopleListWithCancelIconStatusText(stationInfo) != StringIds.statusOffline) {

           // The arrow is hidden only when the status text id equals statusOffline. A blocked
           // station that is offline gets statusBlockedOffline instead, so its arrow still shows.
           // Its click handler does not check enabled.
           Icon(painter = painterResource(DrawableIds.arrowIcon),
               contentDescription = null,
               modifier = Modifier
                   .size(24.dp)
                   .clickable(enabled = true, onClick = onArrowClick)
                   .padding(start = 8.dp)
                   .semantics { testTag = arrowTestId })
       }
    }

}

@Composable
fun getPeopleListWithCancelIconStatusRing(stationInfo: StationInfo):Int {
    // Blocked takes priority over every other flag. A blocked station that is online shows the
    // limited ring, and a blocked station that is offline shows the offline ring.
    return if (stationInfo.isBlocked()) {
        if (stationInfo.isOnline()) DrawableIds.statusRingLimited else DrawableIds.statusRingOffline
    } else if (stationInfo.isOnline() && !stationInfo.isConnected2network()) {
        DrawableIds.statusRingLimited
    } else if (stationInfo.isOnline()) {
        DrawableIds.statusRingOnline
    } else {
        DrawableIds.statusRingOffline
    }
}

/**
 * Types 1 to 11 each have their own pair of drawables. Any other value, for example 0 or 12, falls
 * back to the default pair. isSelected picks the Selected variant of the pair.
 */
private fun getTypeImageId( type:Int , isSelected:Boolean):Int {
    return when(type) {
        1-> if (isSelected) DrawableIds.stationType1Selected else DrawableIds.stationType1
        2-> if(isSelected) DrawableIds.stationType2Selected else DrawableIds.stationType2
        3-> if(isSelected) DrawableIds.stationType3Selected else DrawableIds.stationType3
        4-> if(isSelected) DrawableIds.stationType4Selected else DrawableIds.stationType4
        5-> if(isSelected) DrawableIds.stationType5Selected else DrawableIds.stationType5
        6-> if(isSelected) DrawableIds.stationType6Selected else DrawableIds.stationType6
        7-> if(isSelected) DrawableIds.stationType7Selected else DrawableIds.stationType7
        8-> if(isSelected) DrawableIds.stationType8Selected else DrawableIds.stationType8
        9-> if(isSelected) DrawableIds.stationType9Selected else DrawableIds.stationType9
        10-> if(isSelected) DrawableIds.stationType10Selected else DrawableIds.stationType10
        11-> if(isSelected) DrawableIds.stationType11Selected else DrawableIds.stationType11
        else -> if(isSelected) DrawableIds.stationTypeDefaultSelected else DrawableIds.stationTypeDefault
    }

}

@Composable
fun getPeopleListWithCancelIconTypeImages(stationInfo: StationInfo):Int {
    // Inside this expression isConnected2network is already false, so the middle term reduces to
    // online or not blocked.
    val isSelected = !stationInfo.isConnected2network() &&
            (stationInfo.isOnline() || stationInfo.isConnected2network() || !stationInfo.isBlocked())
    // Tracing all four flag combinations shows the branches below pick the selected variant
    // exactly when the station is online. Example: online, blocked and connected gives isSelected
    // false; the first branch fails, and the second matches, returning the selected image. Every
    // offline case reaches the third or the last branch, both of which return the unselected
    // image.
    return if (stationInfo.isOnline() && isSelected) {
        getTypeImageId(stationInfo.getStationType(),true)
    }  else if (stationInfo.isOnline() && stationInfo.isBlocked()) {
        getTypeImageId(stationInfo.getStationType(),true)
    } else if (!stationInfo.isOnline() && !isSelected) {
        getTypeImageId(stationInfo.getStationType(),false)
    } else if (!stationInfo.isBlocked() && stationInfo.isOnline()) {
        getTypeImageId(stationInfo.getStationType(),true)
    } else {
        getTypeImageId(stationInfo.getStationType(),false)
    }
}

@Composable
fun getPeopleListWithCancelIconStatusText(stationInfo: StationInfo): Int {
    // The branch order matches the ring helper. The only extra case is that a blocked station that
    // is offline gets its own statusBlockedOffline text rather than plain statusOffline.
    return if (stationInfo.isBlocked()) {
        if (stationInfo.isOnline()) StringIds.statusLimited else StringIds.statusBlockedOffline
    } else if (stationInfo.isOnline() && !stationInfo.isConnected2network()) {
        StringIds.statusLimited
    } else if (stationInfo.isOnline()) {
        StringIds.statusOnline
    } else {
        StringIds.statusOffline
    }
}

@Composable
fun getPeopleListWithCancelIconTextColor(stationInfo: StationInfo): Int {
    // This follows the same branches as the status text. Both kinds of offline share the
    // statusOffline colour, and the online-but-not-connected case uses the limited colour.
    return if (stationInfo.isBlocked()) {
        if (stationInfo.isOnline()) ColorIds.statusLimited else ColorIds.statusOffline
    } else if (stationInfo.isOnline() && !stationInfo.isConnected2network()) {
        ColorIds.statusLimited
    } else if (stationInfo.isOnline()) {
        ColorIds.statusOnline
    } else {
        ColorIds.statusOffline
    }
}

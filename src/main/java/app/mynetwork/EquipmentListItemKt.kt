/*
 * Renders one row of an equipment list with Jetpack Compose. The row shows a status circle with a
 * device glyph on top, the equipment name, a colored status line with an optional badge, a
 * connection icon and a trailing more-action icon. Every visual choice comes from
 * EquipmentListModel's status, type and `interface` strings, compared case-insensitively, plus its
 * integer satPlacementRating. EquipmentListItem calls the stateless helpers getStatusIcon,
 * getDeviceIcon, getStatusText and GetConnectionTypeIcon, so each recomposition recomputes
 * drawables and text from the model.
 */
package app.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily
import java.util.Locale

/**
 * Tapping the row or the more-action icon calls onClick, while the status badge calls
 * onBadgeClick, which defaults to a no-op. connectionColor is used only to tint the connection
 * icon when status is GOOD. testId tags the whole row for UI tests, and inner elements get tags
 * read from string resources.
 */
@Composable
fun EquipmentListItem(
    connectionColor: Color,
    equipment: EquipmentListModel,
    testId: String,
    onBadgeClick: () -> Unit = {},
    onClick: () -> Unit,
) {

    // The tags are read here, at the composable's top level, because stringResource is composable
    // and cannot be called inside the non-composable semantics lambdas below.
    val rootNodeTextIdentifier = stringResource(id = R.string.root_node_text_identifier)
    val iconTextIdentifier = stringResource(id = R.string.icon_text_identifier)
    val rootNodeStatusTextIdentifier = stringResource(id = R.string.root_node_status_text_identifier)
    val moreActionIconTextIdentifier = stringResource(id = R.string.more_action_icon_text_identifier)

    // remember keeps one MutableInteractionSource across recompositions, so press state is not
    // lost each time the row recomposes.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val interactionSource1 = remember {
        MutableInteractionSource()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // to remove the ripple effect
                onClick = onClick

            )
            .semantics {
                this.testTag = testId
            }, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Box draws later children on top, so the 22dp device icon is laid over the center of the
        // 41dp status image.
        Box(
            Modifier
                .size(42.dp)
                .align(alignment = Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(
                    id = getStatusIcon(equipment.status)
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(41.dp)
                    .align(Alignment.Center)
                    .semantics {
                        this.testTag = iconTextIdentifier
                    },
                contentScale = ContentScale.Crop
            )
            // Color.Unspecified keeps the drawable's own colors instead of the content-color tint
            // that Icon applies by default.
            Icon(
                painter = painterResource(
                    id = getDeviceIcon(
                        status = equipment.status,
                        type = equipment.type
                    )
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(22.dp)
                    .align(Alignment.Center),
                tint = Color.Unspecified
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // weight(1F) gives the text column all width left over after the fixed-size icons, which
        // pushes the connection and more-action icons to the row's right edge.
        Column(
            modifier = Modifier
                .weight(1F)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start

        ) {

            Text(
                text = equipment.routerName,
                modifier = Modifier.semantics {
                    this.testTag = rootNodeTextIdentifier
                },
                color = colorResource(id = R.color.equipment_name_text),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            )


            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // No color is set here; each part of the returned AnnotatedString carries its own
                // color from its span style.
                Text(
                    text = getStatusText(equipment = equipment),
                    modifier = Modifier.semantics {
                        this.testTag = rootNodeStatusTextIdentifier
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,

                )

                // The badge appears only for PENDING or EXPIRED, compared case-insensitively. For
                // GOOD, disconnected or any other status, the status text stands alone.
                if (equipment.status.equals("PENDING", ignoreCase = true) ||
                    equipment.status.equals("EXPIRED", ignoreCase = true)
                ) {

                    // This clickable sits inside the row's clickable and handles the tap itself,
                    // so tapping the badge calls onBadgeClick and not the row's onClick.
                    Box(
                        modifier = Modifier
                            .padding(start = 7.dp)
                            .wrapContentHeight()
                            .background(
                                color = colorResource(id = R.color.status_badge_background),
                                shape = RoundedCornerShape(15.dp)
                            )
                            .clickable(onClick = onBadgeClick),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_status_badge),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 10.dp, end = 5.dp, top = 5.dp, bottom = 5.dp)
                                    .size(12.dp),
                                tint = Color.Unspecified
                            )
                            Text(
                                text = stringResource(id = R.string.status_badge_text),
                                modifier = Modifier.padding(
                                    end = 10.dp,
                                    top = 5.dp,
                                    bottom = 5.dp
                                ),
                                fontSize = 12.sp,
                                color = colorResource(id = R.color.status_badge_text),
                                fontFamily = appFontFamily
                            )
                        }

                    }
                }
            }
        }
        // For routers, or when `interface` is empty, this emits nothing, and the 10dp spacer below
        // is the only gap before the more-action icon.
        GetConnectionTypeIcon(connectionColor = connectionColor, equipment = equipment)
        Spacer(modifier = Modifier.width(10.dp))
        // This icon has its own interactionSource1, so its press state is tracked apart from the
        // row, but it calls the same onClick.
        Icon(
            painter = painterResource(id = R.drawable.ic_more_action),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .clickable(
                    interactionSource = interactionSource1,
                    indication = null,
                    onClick = onClick
                )
                .semantics {
                    this.testTag = moreActionIconTextIdentifier
                },
            tint = Color.Unspecified
        )
    }
}

/**
 * Draws a connection icon only for non-ROUTER equipment with a non-empty `interface`. "eth" draws
 * an ethernet icon, "wifi" draws signal bars, and any other value draws only the 5dp spacer. For
 * GOOD status the icon is tinted with connectionColor; otherwise the inactive drawable keeps its
 * own colors. Example: type "device", interface "WiFi", status "good" draws the wifi background
 * with getSignalBars(rating) on top, tinted with connectionColor.
 */
@Composable
private fun GetConnectionTypeIcon(
    connectionColor: Color,
    equipment: EquipmentListModel
) {
    if ((!equipment.type.equals("ROUTER", ignoreCase = true)) && (equipment.`interface`.isNotEmpty())) {
        // The spacer is emitted before the interface is checked, so an interface that is neither
        // eth nor wifi still adds 5dp of space.
        Spacer(modifier = Modifier.width(5.dp))
        if (equipment.`interface`.equals("eth", ignoreCase = true)) {
            val icon = if (equipment.status.equals("GOOD", ignoreCase = true)) R.drawable.ic_ethernet_good else R.drawable.ic_ethernet
            Icon(
                painter = painterResource(
                    id = icon
                ),
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = if (equipment.status.equals("GOOD", ignoreCase = true)) connectionColor else Color.Unspecified
            )
        } else if (equipment.`interface`.equals("wifi", ignoreCase = true)) {
            Box(
                Modifier.size(26.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // For GOOD status the background drawable is drawn first, and the bars icon below
                // is stacked over it in the same 26dp box.
                if (equipment.status.equals("GOOD", ignoreCase = true)) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_wifi_background),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = Color.Unspecified
                    )
                }
                // Only GOOD status reads satPlacementRating; any other status shows
                // ic_wifi_inactive whatever the rating.
                val wifiIcon = if (equipment.status.equals("GOOD", ignoreCase = true)) getSignalBars(equipment.satPlacementRating) else R.drawable.ic_wifi_inactive
                Icon(
                    painter = painterResource(
                        id = wifiIcon
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = if (equipment.status.equals("GOOD", ignoreCase = true)) connectionColor else Color.Unspecified
                )
            }
        }
    }
}

/**
 * Builds the GOOD label followed by a placement hint. The label uses the good color, then come two
 * spaces, then a prefix at 0.8em in the hint color, then one space, then the hint text. It must
 * run in composition because colorResource and stringResource are composable. getStatusText uses
 * it when the rating is 13 or 3.
 */
@Composable
fun getPlacement(): AnnotatedString {

    return buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = colorResource(id = R.color.status_good_text)
            )
        ) {
            append(stringResource(id = R.string.status_good))
        }
        // Two single-space appends give a two-space gap. They sit outside any withStyle, so they
        // take the Text's default style.
        append(" ")
        append(" ")
        withStyle(
            style = SpanStyle(
                color = colorResource(id = R.color.placement_hint_text),
                fontSize = 0.8.em
            )
        ) {
            append(stringResource(id = R.string.placement_hint_prefix))
        }
        append(" ")
        withStyle(
            style = SpanStyle(
                color = colorResource(id = R.color.placement_hint_text)
            )
        ) {
            append(stringResource(id = R.string.placement_hint))
        }

    }

}

/**
 * Picks one of four drawables using two tests: whether type is ROUTER, and whether status is GOOD,
 * EXPIRED or PENDING, which count as active. Any other status, including disconnected or an empty
 * string, gives the inactive variant. Example: type "Router" with status "expired" gives
 * ic_router_active.
 */
private fun getDeviceIcon(status: String, type: String): Int {
    return if (type.equals("ROUTER", ignoreCase = true)) {
        if (status.equals("GOOD", ignoreCase = true) || status.equals("EXPIRED", ignoreCase = true) || status.equals("PENDING", ignoreCase = true)) {
            R.drawable.ic_router_active
        }else{
            R.drawable.ic_router_inactive
        }
    } else {
        if (status.equals("GOOD", ignoreCase = true) || status.equals("EXPIRED", ignoreCase = true) || status.equals("PENDING", ignoreCase = true)) {
            R.drawable.ic_device_active
        }else{
            R.drawable.ic_device_inactive
        }
    }
}

/**
 * Maps satPlacementRating to a bars drawable. A rating of 2 gives high, 3, 11 and 12 give medium,
 * and 13 gives low. Every other value, including 0 and negatives, gives none. Example: a rating of
 * 11 gives ic_signal_bars_medium. Ratings 13 and 3 are also the values for which getStatusText
 * shows the placement hint.
 */
private fun getSignalBars(satPlacementRating: Int): Int {
    return when (satPlacementRating) {
        13 -> {
            R.drawable.ic_signal_bars_low
        }
        2 -> {
            R.drawable.ic_signal_bars_high
        }
        3 -> {
            R.drawable.ic_signal_bars_medium
        }
        11 -> {
            R.drawable.ic_signal_bars_medium
        }
        12 -> {
            R.drawable.ic_signal_bars_medium
        }
        else -> {
            R.drawable.ic_signal_bars_none
        }

    }
}

/**
 * Tests GOOD, PENDING and EXPIRED in that order, ignoring case. Every other value, including
 * disconnected and the empty string, falls through to ic_status_other.
 */
private fun getStatusIcon(status: String): Int {
    return if (status.equals("GOOD", ignoreCase = true)) {
        R.drawable.ic_status_good
    } else if (status.equals("PENDING", ignoreCase = true)) {
        R.drawable.ic_status_pending
    } else if (status.equals("EXPIRED", ignoreCase = true)) {
        R.drawable.ic_status_expired
    } else{
        R.drawable.ic_status_other
    }
}

/**
 * Returns the status line as an AnnotatedString colored by status. GOOD gives getPlacement's text
 * when satPlacementRating is 13 or 3, and otherwise the plain good label. PENDING, EXPIRED and
 * disconnected map to their own labels and colors. Any other value is shown from the raw status
 * string in the disconnected color. Example: status "GOOD" with rating 3 gives the label plus the
 * hint, while rating 2 gives the label alone.
 */
@Composable
private fun getStatusText(equipment: EquipmentListModel): AnnotatedString {
    val status = equipment.status
   return if (status.equals("GOOD", ignoreCase = true)){
       if (equipment.satPlacementRating == 13 || equipment.satPlacementRating == 3) {
           getPlacement()
       } else
           buildAnnotatedString {
               withStyle(
                   style = SpanStyle(
                       color = colorResource(id = R.color.status_good_text)
                   )
               ) {
                   append(stringResource(id = R.string.status_good))
               }
           }

    } else if (status.equals("PENDING", ignoreCase = true)) {
        buildAnnotatedString {
         withStyle(
             style = SpanStyle(
                 color = colorResource(id = R.color.status_pending_text)
             )
         ) {
             append(stringResource(id = R.string.status_pending))
         }
     }
    } else if (status.equals("EXPIRED", ignoreCase = true)) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.status_expired_text)
                )
            ) {
                append(stringResource(id = R.string.status_expired))
            }
        }

    } else if (status.equals("disconnected", ignoreCase = true)) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.status_disconnected_text)
                )
            ) {
                append(stringResource(id = R.string.status_disconnected))
            }
        }
    } else {
        // Locale.ROOT keeps the first-letter conversion the same under every device locale, so a
        // leading "i" is not turned into a dotted capital under Turkish rules. An empty status
        // yields empty text.
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color =colorResource(id = R.color.status_disconnected_text)
                )
            ) {
                // Unknown status: shown as is, with its first letter upper-cased
                append(status.replaceFirstChar { it.uppercase(Locale.ROOT) })
            }
        }
    }


}

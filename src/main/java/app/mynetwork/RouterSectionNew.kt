/*
 * Renders one clickable row that summarizes a router or node from a RouterMap. The row has a
 * layered status badge, the device name, a coloured placement line and an icon for the link type.
 * RouterSectionNew drives the layout and derives everything from the equipment's status, type and
 * connectedTo fields. Private helpers map those strings to drawables, and getPlacementRouterItem
 * resolves the upstream router's name by searching the routers list. All string comparisons ignore
 * case, so a null or unrecognised value falls through to the non-GOOD or default branch.
 */
package app.mynetwork

import com.jalrizo.smarthome.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.RouterMap
import theme.appFontFamily

/**
 * Draws the trailing link-type icon, tinted with the caller's colour only when status is GOOD;
 * otherwise Color.Unspecified keeps the drawable's own colours.
 */
@Composable
private fun GetConnectionTypeIconForRouter(
    color: Color,
    equipment: RouterMap
) {

    // The spacer is emitted even when no icon follows. A null connectedTo, or an interface other
    // than "eth" or "wifi", leaves only this 5dp gap.
    Spacer(modifier = Modifier.width(5.dp))
    // Kotlin's nullable String.equals returns false for a null receiver, so a missing connectedTo
    // skips both branches instead of throwing.
    if (equipment.connectedTo?.`interface`.equals("eth", true)) {
        Icon(
            modifier = Modifier.size(26.dp),
            painter = painterResource(
                id =
                if (equipment.status.equals("GOOD", true))
                    R.drawable.eth_icon
                else
                    R.drawable.eth_expired_icon
            ),
            tint =
            if (equipment.status.equals("GOOD", true))
                color
            else
                Color.Unspecified,
            contentDescription = null
        )
    } else if (equipment.connectedTo?.`interface`.equals("wifi", true)) {
        // Both wifi icons share the 26dp box, so the foreground icon is drawn on top of the
        // background layer.
        Box(
            modifier = Modifier.size(26.dp)
        ) {

            // Background layer is drawn only for a reachable router
            if (equipment.status.equals("GOOD", true))
                Icon(
                    modifier = Modifier.size(26.dp),
                    painter = painterResource(id = R.drawable.bg_wifi_icon),
                    tint = Color.Unspecified,
                    contentDescription = null
                )

            Icon(
                modifier = Modifier
                    .size(26.dp),
                painter = painterResource(
                    id =
                    if (equipment.status.equals("GOOD", true))
                        R.drawable.good_wifi_icon
                    else
                        R.drawable.expired_wifi_icon
                ),
                tint =
                if (equipment.status.equals("GOOD", true))
                    color
                else
                    Color.Unspecified,
                contentDescription = null
            )

        }
    }
}

/**
 * The row is clickable through a remembered interaction source with no indication, so taps call
 * onClick without a ripple.
 */
@Composable
fun RouterSectionNew(
    color: Color,
    equipment: RouterMap,
    routers: List<RouterMap>,
    testId: String,
    highlighted: Boolean = false,
    enabled: Boolean = false,
    onClick: () -> Unit
) {
    // A single status string selects both the badge background and, together with the type, the
    // inner device icon.
    val resINetworkStatus = getConnectionStatusResId(equipment.status)
    val resIRouterStatus = getRouterStatusResId(equipment.status, equipment.type)

    val interactionSource = remember { MutableInteractionSource() }
    // Test tags are read from string resources, so each tag's value is whatever those resources
    // hold.
    val friendlyName = stringResource(R.string.friendly_name)
    val routerStatus = stringResource(R.string.router_status)
    val placement = stringResource(R.string.placement)
    // IntrinsicSize.Min height makes the row as tall as its tallest child, which is either the
    // 46dp badge or the two text lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick() }
            .semantics {
                testTag = testId
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .size(46.dp)
                .align(Alignment.CenterVertically)
        ) {
            Image(
                painter = painterResource(id = resINetworkStatus),
                modifier = Modifier
                    .size(46.dp)
                    .align(Alignment.Center)
                    .semantics {
                        testTag = routerStatus
                    },
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // The 23dp icon is centred over the 46dp background image, so the two images form one
            // badge.
            Icon(
                modifier = Modifier
                    .size(23.dp)
                    .align(Alignment.Center),
                painter = painterResource(id = resIRouterStatus),
                tint = Color.Unspecified,
                contentDescription = null
            )
        }


        Spacer(modifier = Modifier.width(16.dp))
        // Weight 1F gives the text column all remaining width. This pushes the link icon to the
        // end, and both texts ellipsize on one line instead of wrapping.
        Column(
            modifier = Modifier
                .weight(1F)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = equipment.routerName,
                modifier = Modifier
                    .semantics {
                        testTag = friendlyName
                    },
                color = colorResource(id = R.color.basic_dic_dark),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The placement text carries its own span colour, so Color.Unspecified here does
                // not override it.
                Text(
                    text = getPlacementRouterItem(equipment, routers),
                    modifier = Modifier
                        .semantics {
                            testTag = placement
                        },
                    color = Color.Unspecified,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        GetConnectionTypeIconForRouter(color, equipment)
        Spacer(Modifier.width(10.dp))
    }
}

@Composable
fun getPlacementRouterItem(
    router: RouterMap,
    routers: List<RouterMap>
): AnnotatedString {
    // For example, status "good" with connectedTo.routerId "r1" and a list entry whose routerId is
    // "r1" and routerName "Hall" yields the connects-to label followed by "Hall". Any status other
    // than GOOD yields the unreachable text regardless of connectedTo.
    val routerName =
        if (router.status.equals("GOOD", true))
            // A null or empty upstream id shows the unknown text alone, with no connects-to
            // prefix.
            if (router.connectedTo?.routerId.isNullOrEmpty())
                stringResource(R.string.int_unknown)

            else routers.firstOrNull() { it.routerId == router.connectedTo?.routerId }?.routerName.let { connect_to ->
                "${stringResource(R.string.float_connects_to)} ${connect_to ?: stringResource(R.string.int_unknown)}"
            }
        else
            stringResource(R.string.unreachable)
    // The whole label is wrapped in one span so that it uses the router_placement_text colour.
    val S = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = colorResource(id = R.color.router_placement_text)
            )
        ) { append(routerName) }
    }
    return S
}

/**
 * Only a type equal to "ROUTER" uses router icons. Any other type, including null, uses node
 * icons.
 */
private fun getRouterStatusResId(status: String?, type: String?): Int =
    if (type.equals("ROUTER", true))
        /**
         * GOOD, EXPIRED and PENDING all count as connected. For example, type null with status
         * "pending" returns node_connected, and a null status returns a not-connected icon.
         */
        if (status.equals("GOOD", true) || status.equals(
                "EXPIRED",
                true
            ) || status.equals("PENDING", true)
        )
            R.drawable.router_connected
        else
            R.drawable.router_not_connected
    else
        if (status.equals("GOOD", true) || status.equals(
                "EXPIRED",
                true
            ) || status.equals("PENDING", true)
        )
            R.drawable.node_connected
        else
            R.drawable.node_not_connected

/**
 * Each status gets its own link background. Null or any unlisted status falls through to bad_link.
 */
private fun getConnectionStatusResId(status: String?): Int =
    when {
        status.equals("GOOD", true) -> R.drawable.good_link
        status.equals("PENDING", true) -> R.drawable.pending_link
        status.equals("EXPIRED", true) -> R.drawable.expired_link
        else -> R.drawable.bad_link
    }

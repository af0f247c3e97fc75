/*
 * Draws one row of an equipment list: a round status badge with a device icon on top, the device
 * name with a colored status label, and, for equipment that is not a router, a connection-type
 * icon at the far end. Each visual choice comes from case-insensitive comparisons of the model's
 * status, type and interface strings, so one status value sets the badge, the icon state, the
 * label and the connection icon together. The whole row is a single tap target that calls onClick.
 * String resources are used as test tags so UI tests can find the name, badge and label.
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.mynetwork.EquipmentListModel
import theme.appFontFamily
import java.util.Locale

/**
 * placeStatusColor reaches only the connection icon, where it tints the icon when status is GOOD;
 * testId tags the whole row.
 */
@Composable
fun EquipmentListItemPlace(
    placeStatusColor: Color,
    equipment: EquipmentListModel,
    testId: String,
    selectItem: () -> Unit = {},
    onClick: () -> Unit
) {
    // These resolved strings are used as test tags, not as content descriptions, so they are not
    // read aloud.
    val routerNameDescription = stringResource(R.string.router_name_description)
    val routerStatusDescription = stringResource(R.string.router_status_description)
    val routerStatusTextDescription = stringResource(R.string.router_status_text_description)

    // Padding comes before clickable in the chain, so the 16dp and 10dp margins are not tappable;
    // indication = null means a tap shows no ripple.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    onClick.invoke()
                }
            )
            .semantics { testTag = testId }
    ) {
        // The 42dp box stacks two centered layers: a 41dp status image underneath and a 22dp
        // device icon on top.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(42.dp)
                .align(Alignment.CenterVertically)
        ) {
            Image(
                painter = painterResource(
                    id =
                        when {
                            // Each check ignores case, so "Pending" and "PENDING" both pick the
                            // pending badge; any other value, "disconnected" included, falls to
                            // the inactive badge.
                            equipment.status.equals("GOOD", true) -> R.drawable.ic_status_good
                            equipment.status.equals("PENDING", true) -> R.drawable.ic_status_pending
                            equipment.status.equals("EXPIRED", true) -> R.drawable.ic_status_expired
                            else -> {
                                R.drawable.ic_status_inactive
                            }
                        }
                ),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(41.dp)
                    .align(Alignment.Center)
                    .semantics { testTag = routerStatusDescription }
            )
            Icon(
                painter = painterResource(
                    id =
                        when {
                            // The icon counts as active for any of the three known statuses. A
                            // type of ROUTER picks the router drawable and any other type picks
                            // the generic one; for example, type "router" with status "expired"
                            // gives ic_router_active on the expired badge. Color.Unspecified keeps
                            // the drawable's own colors.
                            equipment.status.equals("GOOD", true) || equipment.status.equals("EXPIRED", true) || equipment.status.equals("PENDING", true) ->
                                if (equipment.type.equals("ROUTER", true)) R.drawable.ic_router_active else R.drawable.ic_equipment_active
                            else -> {
                                if (equipment.type.equals("ROUTER", true)) R.drawable.ic_router_inactive else R.drawable.ic_equipment_inactive
                            }
                        }
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(22.dp)
                    .align(Alignment.Center),
                tint = Color.Unspecified
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the text column take the width left between the badge and the trailing
        // icon, which pushes the connection icon to the right edge.
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text  = equipment.routerName,
                modifier = Modifier.semantics { testTag = routerNameDescription },
                color = colorResource(R.color.equipment_name),
                fontSize =  16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buildAnnotatedString {
                        // The label has its own color and text for GOOD, PENDING, EXPIRED and
                        // disconnected; every other status is shown as its raw text in the
                        // inactive color.
                        if (equipment.status.equals("GOOD", true))
                        {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.status_good)
                                )
                            ) {
                                append(stringResource(R.string.status_good))
                            }
                        }
                        else if(equipment.status.equals("PENDING", true))
                        {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.status_pending)
                                )
                            ) {
                                append(stringResource(R.string.status_pending))
                            }
                        }
                        else if(equipment.status.equals("EXPIRED", true))
                        {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.status_expired)
                                )
                            ) {
                                append(stringResource(R.string.status_expired))
                            }
                        }
                        else if(equipment.status.equals("disconnected", true))
                        {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.status_inactive)
                                )
                            ) {
                                append(stringResource(R.string.status_disconnected))
                            }
                        }
                        else
                        {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.status_inactive)
                                )
                            ) {
                                // The first character is uppercased with Locale.ROOT so the result
                                // does not depend on the device language; "offline" becomes
                                // "Offline", and an empty status gives an empty label.
                                val str = equipment.status.replaceFirstChar { it.uppercase(Locale.ROOT) }
                                append(str)
                            }
                        }
                    },
                    modifier = Modifier.semantics { testTag = routerStatusTextDescription },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )

            }
        }

        // Because this is emitted after the weighted column, the icon sits at the right edge; for
        // routers it emits nothing, and only the 10dp spacer follows.
        GetConnectionTypeIcon(placeStatusColor, equipment)

        Spacer(modifier = Modifier.width(10.dp))

    }
}

/**
 * Emits nothing when the type is ROUTER or when the interface is empty. For eth it shows one icon,
 * and for wifi it shows a 26dp stack; in both cases the GOOD status selects the good drawables
 * tinted with placeStatusColor, and any other status selects the bad drawables in their own
 * colors.
 */
@Composable
private fun GetConnectionTypeIcon(placeStatusColor: Color, router: EquipmentListModel)
{
    if(!router.type.equals("ROUTER",true))// only non-router equipment shows its connection type
    {
        // An empty interface string means no gap and no icon.
        if(router.`interface`.isNotEmpty())
        {
            // The spacer is added for any non-empty interface, even one matching neither eth nor
            // wifi, which leaves a 5dp gap with no icon after it.
            Spacer(modifier = Modifier.width(5.dp))
            // For a status of GOOD, the ethernet icon is tinted with the caller's
            // placeStatusColor; for any other status, the bad drawable keeps its own colors.
            if(router.`interface`.equals("eth",true))
            {
                Icon(
                    painter =  painterResource(
                        id =
                        if (router.status.equals("GOOD", true))  R.drawable.ic_ethernet_good else  R.drawable.ic_ethernet_bad
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size( 26.dp),
                    tint = if (router.status.equals("GOOD", true))  placeStatusColor else Color.Unspecified
                )
            }
            else if(router.`interface`.equals("wifi",true))
            {
                // The box is the same 26dp as its icons, so the icons overlap exactly rather than
                // sitting side by side.
                Box(
                    modifier = Modifier.size(26.dp),
                    contentAlignment = Alignment.Center
                )
                {
                    // The background layer is drawn only for GOOD and goes first so that the wave
                    // icon paints over it; other statuses show the bad wifi icon alone.
                    if(router.status.equals("GOOD", true))
                        Icon(
                            painter =  painterResource(
                                id =  R.drawable.ic_wifi_background
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(26.dp),
                            tint = Color.Unspecified
                        )
                    // Like the ethernet case, this icon takes the caller's color only when status
                    // is GOOD.
                    Icon(
                        painter =  painterResource(
                            id =   if (router.status.equals("GOOD", true)) R.drawable.ic_wifi_good else R.drawable.ic_wifi_bad
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = if (router.status.equals("GOOD", true))  placeStatusColor else Color.Unspecified
                    )
                }
            }
        }
    }
}

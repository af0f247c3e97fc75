/*
 * Draws a router mesh as an expandable tree of cards, and builds that tree from a flat router
 * list. buildTree groups routers under the router they connect to, taking the first router as the
 * root, and buildChildren turns those groups into nested copies that carry parent and children.
 * renderTreeNode then draws one router card, its client devices and, recursively, its child
 * routers, joined by divider lines that form tree connectors. The helpers turn status, interface
 * type and signal values into the cards' subtitles, icons, tints and counts.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import app.utils.SignalIconProvider
import app.networkmap.CardStyle
import app.networkmap.NetworkMapContent
import app.networkmap.NetworkMap
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.res.strings.SignalBarIds
import resources.Strings
import app.router.model.RouterMap
import app.router.model.RouterMapDevice
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * Draws one router and, while expanded, its devices and then its child routers by calling itself.
 * showLine tells whether this node's vertical connector carries on below it to a later sibling, so
 * the caller passes false for the last child. isRoot drops the connector and puts a same-width
 * spacer in its place.
 */
@Composable
fun renderTreeNode(
    id: Long,
    node: RouterMap,
    nodes: List<RouterMap>,
    showLine: Boolean = true,
    isRoot: Boolean = false,
    onDeviceClick: (RouterMapDevice) -> Unit
) {
    // Each node keeps its own expanded flag, starting open; a long click on the card flips it and
    // hides or shows both the devices and the children.
    var expanded by remember { mutableStateOf(true) }

    Column {
        // IntrinsicSize.Min gives the row the card's height, so the fillMaxHeight dividers in the
        // connector stretch to match the card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!isRoot) {
                // Tree connector: upper half line, optional continuation, and a short horizontal stub
                Column(modifier = Modifier.fillMaxHeight()) {
                    // The top half of the line always runs down to the card's middle; without the
                    // continuation below, the connector ends at the stub and draws the corner used
                    // for a last child.
                    VerticalDivider(
                        modifier = Modifier
                            .fillMaxHeight(0.5f)
                            .background(LocalAppColors.current.divider)
                    )
                    if (showLine) {
                        VerticalDivider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(LocalAppColors.current.divider)
                        )
                    }
                }
                HorizontalDivider(
                    modifier = Modifier
                        .width(13.dp)
                        .background(LocalAppColors.current.divider)
                )
            } else {
                Spacer(modifier = Modifier.width(13.dp))
            }
            // Only non-root cards get the extra top padding, which leaves room between a card and
            // the sibling or parent above it.
            Box(
                modifier = Modifier.padding(top = if (isRoot) 0.dp else AppDimens.itemSpacing)
            ) {
                val title = node.routerName
                // The root flag goes in as the first argument, so the root reads as the main
                // router and any other node reads as connected to its parent.
                val subtitle = getPlacementRouterItem(isRoot, node, nodes).text
                val statusIcon = getStatusResId(node.status, node.type)
                val disconnected = node.status.equals("DISCONNECTED", ignoreCase = true)
                val expandIcon = if (expanded) DrawableIds.icCollapse else DrawableIds.icExpand
                // A node with a non-empty uplink interface gets the BOTH layout, and the root or
                // any node without one gets COUNT.
                val content =
                    if (!node.connectedTo?.`interface`.isNullOrEmpty()) NetworkMapContent.BOTH else NetworkMapContent.COUNT
                val cardStyle = CardStyle.SYSTEM
                // An Ethernet uplink shows a plain or disconnected Ethernet icon depending on GOOD
                // status; otherwise a GOOD node shows bars from its placement rating, and any
                // other status shows the disconnected signal icon.
                val signalIcon = if (node.connectedTo?.`interface`.equals("eth", ignoreCase = true)) {
                    if (node.status.equals("GOOD", ignoreCase = true)) {
                        DrawableIds.icEthernet
                    } else {
                        DrawableIds.icEthernetDisconnected
                    }
                } else if (node.status.equals("GOOD", ignoreCase = true)) {
                    getSignalBars(node.satPlacementRating)
                } else {
                    DrawableIds.icSignalDisconnected
                }
                // Ethernet uplinks and statuses other than GOOD or DISCONNECTED use the neutral
                // tint; GOOD wireless nodes take their tint from the placement rating.
                val iconTint = if (node.connectedTo?.`interface`.equals("eth", ignoreCase = true)) {
                    LocalAppColors.current.iconNeutral
                } else if (node.status.equals("GOOD", ignoreCase = true)) {
                    getSignalBarsTint(node.satPlacementRating)
                } else if (node.status.equals("DISCONNECTED", ignoreCase = true)) {
                    LocalAppColors.current.iconDisconnected
                } else {
                    LocalAppColors.current.iconNeutral
                }
                // Only devices whose ifType is exactly "wifi" count here; a device at -55 counts
                // as strong and one at -56 as weak.
                val strongCount = countStrongWifi(node.devices)
                val weakCount = countWeakWifi(node.devices)
                NetworkMap(
                    label = title,
                    subtitle = subtitle,
                    showSubtitle = true,
                    background = content,
                    successCount = strongCount,
                    warningCount = weakCount,
                    connectionIcon = signalIcon,
                    connectionTint = iconTint,
                    chevronIcon = expandIcon,
                    deviceIcon = statusIcon,
                    cardStyle = cardStyle,
                    errorCount = if (disconnected) 1 else 0,
                    onLongClick = {
                        expanded = !expanded
                    }
                )
            }
        }
        val children = node.children
        // The indented section is drawn whenever the node has devices or children, even while it
        // is collapsed.
        if (children.isNotEmpty() || node.devices.orEmpty().isNotEmpty()) {
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                // This line carries the node's own connector down past its whole subtree so a
                // later sibling stays joined to the parent.
                if (showLine) {
                    VerticalDivider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .background(LocalAppColors.current.divider)
                    )
                }
                Column(modifier = Modifier.padding(start = 30.dp)) {
                    if (expanded) {
                        node.devices.orEmpty().forEachIndexed { index, device ->
                            Row(
                                modifier = Modifier.height(IntrinsicSize.Min),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.fillMaxHeight()) {
                                    VerticalDivider(
                                        modifier = Modifier
                                            .fillMaxHeight(0.5f)
                                            .background(LocalAppColors.current.divider)
                                    )
                                    // devices cannot be null here, because this code runs while
                                    // that same list is being iterated.
                                    val devices = node.devices!!
                                    // The line continues unless this is the last entry of the branch
                                    if (index != devices.size - 1 || children.isNotEmpty()) {
                                        VerticalDivider(
                                            modifier = Modifier
                                                .fillMaxHeight()
                                                .background(LocalAppColors.current.divider)
                                        )
                                    }
                                }
                                HorizontalDivider(
                                    modifier = Modifier
                                        .width(13.dp)
                                        .background(LocalAppColors.current.divider)
                                )
                                Box(
                                    modifier = Modifier
                                        .padding(vertical = AppDimens.itemSpacing)
                                        .padding(
                                            top = if (node.devices?.indexOf(device) == 0) AppDimens.itemSpacing else 0.dp
                                        )
                                ) {
                                    val title = device.name
                                    // Ethernet devices read "ETH connected" plus the port when one
                                    // is known. Wi-Fi devices read the SSID, then " ∙ ", then the
                                    // band text, using mloBand in place of the formatted band when
                                    // it is set; each part is left out when it is empty, and with
                                    // no band, mloBand or SSID the subtitle is empty. Example:
                                    // ssid "Home", mloBand "" and band "5" give "Home ∙ " plus
                                    // TitleBand filled with "5".
                                    val subtitle = if (device.ifType.equals("eth", ignoreCase = true)) {
                                        if (device.ethPort != null) {
                                            stringResource(Strings.TitleETHConnected) + ": " +
                                                stringResource(Strings.TitlePort) + " " + device.ethPort
                                        } else {
                                            stringResource(Strings.TitleETHConnected)
                                        }
                                    } else if (device.band.isNullOrEmpty() && device.mloBand.isEmpty() &&
                                        device.ssid.isNullOrEmpty()
                                    ) {
                                        ""
                                    } else if (!device.band.isNullOrEmpty() || device.mloBand.isNotEmpty()) {
                                        if (!device.ssid.isNullOrEmpty()) {
                                            val bandText = device.mloBand.ifEmpty {
                                                stringResource(Strings.TitleBand, device.band ?: "")
                                            }
                                            device.ssid + " \u2219 " + bandText
                                        } else {
                                            device.mloBand.ifEmpty {
                                                stringResource(Strings.TitleBand, device.band ?: "")
                                            }
                                        }
                                    } else {
                                        device.ssid ?: ""
                                    }
                                    // The subtitle shows only for Ethernet devices, or for Wi-Fi
                                    // devices that report a band or SSID; any other ifType hides
                                    // it.
                                    val isConnected = if (device.ifType.equals("eth", ignoreCase = true)) {
                                        true
                                    } else if (device.ifType.equals("wifi", ignoreCase = true)) {
                                        !device.band.isNullOrEmpty() || !device.ssid.isNullOrEmpty()
                                    } else {
                                        false
                                    }
                                    // An empty ifType gets the NONE layout, and every other value
                                    // gets CONNECTION.
                                    val content =
                                        if (device.ifType.isEmpty()) NetworkMapContent.NONE else NetworkMapContent.CONNECTION
                                    val signalIcon = if (device.ifType.equals("eth", ignoreCase = true)) {
                                        DrawableIds.icEthernet
                                    } else {
                                        getDeviceSignalBars(device.signalStrength)
                                    }
                                    val iconTint = if (device.ifType.equals("eth", ignoreCase = true)) {
                                        LocalAppColors.current.iconNeutral
                                    } else {
                                        getDeviceSignalBarsTint(device.signalStrength)
                                    }
                                    NetworkMap(
                                        label = title,
                                        subtitle = subtitle,
                                        showSubtitle = isConnected,
                                        background = content,
                                        connectionIcon = signalIcon,
                                        connectionTint = iconTint,
                                        cardStyle = CardStyle.DEVICE,
                                        deviceIcon = SignalIconProvider.iconFor(device.type),
                                        onClick = {
                                            onDeviceClick(device)
                                        }
                                    )
                                }
                            }
                        }
                    }
                    if (expanded) {
                        // Only the last child gets showLine false, which ends the vertical line at
                        // its corner.
                        children.forEachIndexed { index, subNode ->
                            renderTreeNode(
                                id,
                                subNode,
                                nodes,
                                showLine = index != children.lastIndex,
                                onDeviceClick = onDeviceClick
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Groups the nodes by their parent router id and builds the tree from the root;
 * the first node is the root and is grouped under a null key.
 */
@Composable
fun buildTree(nodes: List<RouterMap>): List<RouterMap> {
    // The first router's own key is null, which makes it the single root. Every other router is
    // keyed by its connectedTo routerId, or by the first router's id when that is null or empty,
    // so routers with no recorded uplink hang under the root.
    val map = nodes.groupBy {
        val rootId = nodes.firstOrNull()?.routerId
        if (it.routerId != rootId) {
            if (!it.connectedTo?.routerId.isNullOrEmpty()) it.connectedTo?.routerId else rootId
        } else {
            null
        }
    }
    // Building starts from the null key, so the list that comes back holds just the root, with the
    // whole tree nested inside it.
    return buildChildren(map, nodes, null)
}

/**
 * Returns copies of every router grouped under parentRouterId, each one already holding its own
 * subtree. The recursion goes depth-first and ends at routers that have no group of their own.
 */
private fun buildChildren(
    map: Map<String?, List<RouterMap>>,
    nodes: List<RouterMap>,
    parentRouterId: String?
): List<RouterMap> {
    return map[parentRouterId].orEmpty().map { child ->
        val children = buildChildren(map, nodes, child.routerId)
        // parent is looked up in the flat list, so it is the uncopied router and has no children
        // filled in. At the root level it is found only if some router's routerId is null.
        val parent = nodes.firstOrNull { it.routerId == parentRouterId }
        child.copy(parent = parent, children = children)
    }
}

/**
 * Sorts a device RSSI in dBm into three bars: -55 and above is strong, -56 to -67 is medium, and
 * anything lower is weak. Example: -60 gives medium and -70 gives weak.
 */
@Composable
private fun getDeviceSignalBars(signal: Int): Int {
    return when {
        signal >= -55 -> SignalBarIds.strong
        signal in -67..-56 -> SignalBarIds.medium
        else -> SignalBarIds.weak
    }
}

/**
 * Uses the same thresholds as the bars, but both the medium and the weak range use the weak
 * colour, so only -55 and above is coloured strong.
 */
@Composable
private fun getDeviceSignalBarsTint(signal: Int): Color {
    return when {
        signal >= -55 -> LocalAppColors.current.signalStrong
        signal in -67..-56 -> LocalAppColors.current.signalWeak
        else -> LocalAppColors.current.signalWeak
    }
}

/**
 * The icon depends only on type: ROUTER, in any case, gives the router icon and every other type
 * gives the satellite icon, whatever the status.
 */
private fun getStatusResId(status: String, type: String): Int {
    return if (type.equals("ROUTER", true)) {
        if (status.equals("GOOD", true) || status.equals("EXPIRED", true) || status.equals("PENDING", true)) {
            DrawableIds.icRouter
        } else {
            DrawableIds.icRouter
        }
    } else {
        if (status.equals("GOOD", true) || status.equals("EXPIRED", true) || status.equals("PENDING", true)) {
            DrawableIds.icSatellite
        } else {
            DrawableIds.icSatellite
        }
    }
}

/** Number of Wi-Fi devices with a weak signal (below -55). */
private fun countWeakWifi(devices: List<RouterMapDevice>?): Int {
    // Used as the card's warning count, with strong devices filling its success count.
    return devices?.count { it.ifType.equals("wifi") && it.signalStrength < -55 } ?: 0
}

/**
 * The index flag marks the root. A GOOD router over Ethernet always reads as connected to its
 * parent, even as root; a GOOD root over anything else reads as the main router, and other GOOD
 * routers read as connected to their parent. Any status other than GOOD reads as not connected.
 * The text is wrapped in a single span coloured with the placement colour.
 */
@Composable
fun getPlacementRouterItem(
    index: Boolean,
    router: RouterMap,
    routers: List<RouterMap>
): AnnotatedString {
    val parentName = router.parent?.routerName
    val routerListItem = if (router.status.equals("GOOD", ignoreCase = true)) {
        if (router.connectedTo?.`interface`.equals("eth", ignoreCase = true)) {
            stringResource(StringIds.connectedTo) + " " + parentName
        } else if (index) {
            stringResource(StringIds.mainRouter)
        } else {
            stringResource(StringIds.connectedTo) + " " + parentName
        }
    } else {
        stringResource(StringIds.notConnected)
    }

    return buildAnnotatedString {
        withStyle(SpanStyle(color = colorResource(ColorIds.placementText))) {
            append(routerListItem)
        }
    }
}

/**
 * Maps a node's placement rating code to bars: 2 is strong, 3, 11 and 12 are medium, 13 is weak,
 * and any other code falls back to strong.
 */
@Composable
private fun getSignalBars(signal: Int): Int {
    return when (signal) {
        2 -> SignalBarIds.strong
        3, 11, 12 -> SignalBarIds.medium
        13 -> SignalBarIds.weak
        else -> SignalBarIds.strong
    }
}

/**
 * Uses the same codes as getSignalBars; medium and weak both take the weak colour, and unknown
 * codes take the strong colour.
 */
@Composable
private fun getSignalBarsTint(signal: Int): Color {
    return when (signal) {
        2 -> LocalAppColors.current.signalStrong
        3, 11, 12 -> LocalAppColors.current.signalWeak
        13 -> LocalAppColors.current.signalWeak
        else -> LocalAppColors.current.signalStrong
    }
}

/** Number of Wi-Fi devices with a strong signal (-55 and above). */
private fun countStrongWifi(devices: List<RouterMapDevice>?): Int {
    // Uses the same -55 threshold as countWeakWifi, so each Wi-Fi device lands in exactly one of
    // the two counts.
    return devices?.count { it.ifType.equals("wifi") && it.signalStrength >= -55 } ?: 0
}

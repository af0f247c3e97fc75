/*
 * Draws a router map as an indented tree with dotted connector lines, one recursive composable
 * call per node. Each call draws the node's header row, then its devices, then calls itself for
 * every child node. Children are not stored on the node: they are found by filtering the full flat
 * `nodes` list for entries whose `connectedTo.routerId` equals this node's `routerId`. The full
 * list is passed unchanged to every level. `showVerticalLine` tells a child whether a later
 * sibling follows, so its connector column either continues downward or stops at its elbow.
 */
package app.mynetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.model2.RouterMap
import app.model2.RouterMapDevice

/**
 * Composes one node and, recursively, its subtree. With `hideLeadingIndent` true the header gets a
 * plain spacer instead of an elbow. If that node is also first in `nodes`, it additionally adopts
 * every other node that has no `connectedTo` router. Recursive calls always pass false, so only
 * the outermost call can take that path.
 */
@Composable
fun TreeNodeNew(
    id: Long,
    node: RouterMap,
    nodes: List<RouterMap>,
    showVerticalLine: Boolean = true,
    hideLeadingIndent: Boolean = false,
    onDeviceClick: (RouterMapDevice) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Intrinsic min height gives the connector column a bounded height to fill, sized to the
        // tallest item in the row.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!hideLeadingIndent) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight(),
                ) {
                    // The upper half of the connector always reaches down to the elbow at the
                    // row's vertical centre.
                    VerticalDottedLine(
                        modifier = Modifier
                            .fillMaxHeight(0.5f)
                    )
                    // The lower half is drawn only when a later sibling exists, so the line runs
                    // on past this node.
                    if (showVerticalLine) {
                        VerticalDottedLine(
                            modifier = Modifier
                                .fillMaxHeight()
                        )
                    }
                }
                HorizontalDottedLine(
                    modifier = Modifier
                        .width(13.dp)
                )
            } else {
                // The spacer has the same 13 dp width as the elbow, so headers line up whether or
                // not an indent is drawn.
                Spacer(
                    modifier = Modifier
                        .width(13.dp)
                )
            }

            val isLast = nodes.indexOf(node) == nodes.lastIndex

            // Every node and device in the tree shares the colour built from `id`, because
            // recursive calls pass `id` through unchanged. Only a header composed with
            // `hideLeadingIndent` is enabled.
            RouterSectionNew(
                color = Color(id),
                equipment = node,
                routers = nodes,
                testId = "",
                enabled = hideLeadingIndent,
                onClick = {}
            )
        }

        val devicesFallback = node.devices ?: emptyList()
        // Nodes connected to this one; for the first node without leading indent,
        // also every other node that is not connected to any router.
        val filteredNodesNew = nodes
            .filter {
                // Example: nodes [A, B, C], with B connected to A and C unconnected. Composing A
                // with `hideLeadingIndent` gives children [B, C]. Composing B gives only nodes
                // connected to B.
                it.connectedTo?.routerId == node.routerId ||
                        (hideLeadingIndent &&
                                nodes.indexOf(node) == 0 &&
                                nodes.indexOf(it) != 0 && it.connectedTo?.routerId.isNullOrEmpty())
            }

        // A leaf with no devices and no children draws nothing below its header.
        if (filteredNodesNew.isNotEmpty() || devicesFallback.isNotEmpty()) {
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // This line keeps the parent's sibling connector running down beside the
                        // whole subtree.
                        if (showVerticalLine) {
                            VerticalDottedLine(
                                modifier = Modifier
                                    .fillMaxHeight()
                            )
                        }
                        // The 36 dp padding sets how far each tree level is indented.
                        Column(
                            modifier = Modifier.padding(start = 36.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            val routerDevices = node.devices ?: emptyList()
                            routerDevices.forEachIndexed { index, device ->
                                Row(
                                    modifier = Modifier.height(IntrinsicSize.Min),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column(
                                        modifier = Modifier
                                            .fillMaxHeight(),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        VerticalDottedLine(
                                            modifier = Modifier
                                                .fillMaxHeight(0.5f)
                                        )

                                        // The `!!` holds because this loop runs only when
                                        // `devices` is non-null. Example with three devices and no
                                        // child nodes: indices 0 and 1 draw the full line, while
                                        // index 2 draws only the upper half, closing the branch.
                                        // When child nodes follow, every device keeps the line so
                                        // it can reach them.
                                        if (index != node.devices!!.size - 1 || !filteredNodesNew.isEmpty()) {
                                            VerticalDottedLine(
                                                modifier = Modifier
                                                    .fillMaxHeight()
                                            )
                                        }
                                    }
                                    HorizontalDottedLine(
                                        modifier = Modifier.width(13.dp)
                                    )
                                    // The trailing lambda forwards a click on this device to the
                                    // caller's `onDeviceClick`.
                                    renderDeviceSection(
                                        deviceId = id,
                                        device = device,
                                        title = ""
                                    ) {
                                        onDeviceClick(device)
                                    }
                                }
                            }
                            // Only the last child gets `showVerticalLine` false, so its connector
                            // ends at its own elbow. Children are drawn after all devices.
                            filteredNodesNew.forEachIndexed { childIndex, childNode ->
                                val shouldShowVerticalLine = childIndex != filteredNodesNew.lastIndex
                                TreeNodeNew(
                                    id = id,
                                    node = childNode,
                                    nodes = nodes,
                                    showVerticalLine = shouldShowVerticalLine,
                                    hideLeadingIndent = false,
                                    onDeviceClick = onDeviceClick
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

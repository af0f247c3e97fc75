package app.router.model

/**
 * Represents a router within the mesh topology.
 *
 * - [parent] is the router above this node, if any.
 * - [children] is the list of routers below this node.
 */
data class RouterMap(
    val routerName: String,
    val status: String,
    val type: String,
    val routerId: String,
    val fsanSerialNumber: String? = null,
    val isp: String? = null,
    val satPlacementRating: Int = 0,
    val macAddr: String? = null,
    val modelNumber: String? = null,
    val connectedTo: ConnectedToRouter? = null,
    var devices: List<RouterMapDevice>? = emptyList(),

    // --- Hierarchy support ---
    val parent: RouterMap? = null,
    val children: List<RouterMap> = emptyList()
)

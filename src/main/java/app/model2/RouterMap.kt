/*
 * Describes one router, the router it connects to, and its attached devices.
 */
package app.model2

/**
 * Every field must be passed; the upstream link, device list and several identifiers may be null.
 */
data class RouterMap(
    val routerName: String,
    val status: String,
    val type: String,
    val routerId: String,
    val fsanSerialNumber: String?,
    val isp: String?,
    val satPlacementRating: Int,
    val macAddr: String?,
    val modelNumber: String?,
    val connectedTo: ConnectedToRouter?,
    val devices: List<RouterMapDevice>?
)

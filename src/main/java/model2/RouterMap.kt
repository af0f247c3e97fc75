/*
 * Describes one router, its upstream connection and its connected devices for serialization; every
 * property has a default, so keys missing from input decode to empty values or a zero rating.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.RouterMap")
data class RouterMap(
    val connectedTo: ConnectedToRouter? = ConnectedToRouter(),
    val devices: List<RouterMapDevice>? = listOf(),
    val fsanSerialNumber: String? = "",
    val isp: String? = "",
    val macAddr: String? = "",
    val modelNumber: String? = "",
    val routerId: String? = "",
    val routerName: String? = "",
    val status: String? = "",
    val satPlacementRating: Int = 0,
    val type: String? = ""
)

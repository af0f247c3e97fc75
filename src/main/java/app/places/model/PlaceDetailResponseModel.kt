/*
 * Holds one place's details with its devices and routers, decoded through kotlinx.serialization;
 * every field has a default, so a payload that omits a field still decodes to an empty string,
 * empty list, false or zero.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaceDetailResponseModel(
        val avatarUrl: String = "",
        val devices: List<Device> = emptyList(),
        val name: String = "",
        val placeId: String = "",
        val routers: List<Router> = emptyList(),
) {
    /**
     * Absent online, blocked or blockable flags decode as false.
     */
    @Serializable
    data class Device(
        val deviceId: String = "",
        val ifType: String = "",
        val isBlockable: Boolean = false,
        val isOnline: Boolean = false,
        val isBlocked: Boolean = false,
        val macAddr: String = "",
        val name: String = "",
        val ipAddress: String = "",
        val type: Int = 0,
    )
    /**
     * ifType and type are var, so they can be reassigned after decoding.
     */
    @Serializable
    data class Router(
        val name: String = "",
        val routerId: String = "",
        val routerMac: String = "",
        val status: String = "",
        var ifType: String = "",
        var type: String = "",
    )
}

package model2

import kotlinx.serialization.Serializable

/**
 * Body of a new guest network (map/v1/mobile/router/guest/add).
 */
@Serializable
data class GuestNetworkRequest(
    val eventId: String = "",
    val name: String = "",
    val isIndefinite: Boolean = true,
    val duration: Duration2 = Duration2(),
    val ssid: String = "",
    val password: String = "",
    val encryptionType: String = "",
    val isolated: String = "",
    val type: Int = 0,
    val opMode: String = ""
)

package model2

import kotlinx.serialization.Serializable

/**
 * Body of a guest network update (map/v1/mobile/router/guest/update).
 */
@Serializable
data class GuestRequest(
    val eventId: String = "",
    val name: String = "",
    val isIndefinite: Boolean = true,
    val duration: Duration = Duration(),
    val ssid: String = "",
    val password: String = "",
    val encryptionType: String = "",
    val isolated: String = "",
    val opMode: String = ""
)

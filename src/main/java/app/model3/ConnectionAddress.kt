package app.model3

import kotlinx.serialization.Serializable

/**
 * The router a device is connected through; absent keys decode to empty strings.
 */
@Serializable
data class ConnectionAddress(
    val name: String? = "",
    val type: String? = "",
    val address: String? = "",
    val connectedAddress: String? = "",
    val macAddress: String? = "",
    val ipAddress: String? = ""
)

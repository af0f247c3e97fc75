package model

import kotlinx.serialization.Serializable

/**
 * Status of a router as the Apigee device call reports it; absent keys decode to the defaults.
 */
@Serializable
data class ApigeeDeviceStatus(
    val status: String? = "",
    val connectivityStatus: ConnectivityStatus? = ConnectivityStatus()
)

package model

import kotlinx.serialization.Serializable

/**
 * One client of a router as the Apigee client list reports it; absent keys decode to the defaults.
 */
@Serializable
data class ApigeeDeviceClient(
    val id: String? = "",
    val index: Int? = 0,
    val status: String? = ""
)

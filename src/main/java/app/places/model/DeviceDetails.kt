/*
 * Serializable device record: strings default to empty but accept null, while type and subType
 * default to zero.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceDetails(
    val deviceId: String? = "",
    val ifType: String? = "",
    val macAddr: String? = "",
    val name: String? = "",
    val status: String? = "",
    val subType: Int = 0,
    val type: Int = 0
)

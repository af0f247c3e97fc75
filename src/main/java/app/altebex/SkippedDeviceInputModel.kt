/*
 * Serializable device record whose SerialName fixes the type name written and matched during
 * serialization.
 */
package app.altebex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.altebex.SkippedDeviceInputModel")
data class SkippedDeviceInputModel(
    val deviceId: String,
    val rgMacAddr: String,
    val stationMac: String,
    val skipDevice: Boolean
)

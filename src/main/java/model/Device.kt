/*
 * Serializable record of one device, nesting its Fingerprint.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys.
 */
@Serializable
@SerialName("com.bradavo.home.model.Device")
data class Device(
    val deviceId: String = "",
    val fingerprint: Fingerprint = Fingerprint(),
    val ifType: String = "",
    val ipAddress: String = "",
    val name: String = "",
    val subType: Int = 0,
    val type: Int = 0
)

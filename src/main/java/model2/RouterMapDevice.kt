/*
 * Holds one device entry of a router map as a serializable record, where every field has a default
 * so input that lacks keys still decodes.
 */
package model2

import kotlinx.serialization.SerialName
import model.Fingerprint
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the class name that kotlinx.serialization records, is-mld and
 * mld-band-channel come from hyphenated keys, and ethPort alone defaults to null.
 */
@Serializable
@SerialName("com.bradavo.networks.model.RouterMapDevice")
data class RouterMapDevice(
    val deviceId: String? = "",
    val fingerprint: Fingerprint? = Fingerprint(),
    val ifType: String? = "",
    val ipAddress: String? = "",
    val name: String? = "",
    val subType: Int? = 0,
    val type: Int? = 0,
    var ssid: String? = "",
    val band: String? = "",
    val ethPort: Int? = null,
    val signalStrength: Int? = 0,
    @SerialName("is-mld") val isMld: Boolean = false,
    @SerialName("mld-band-channel") val mldBandChannel: List<MldBandChannel>? = emptyList()
)

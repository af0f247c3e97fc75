/*
 * Holds one SSID entry decoded with kotlinx.serialization, with nearly every setting kept as a
 * string; every property has a default, so a JSON object missing any key still decodes.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class PrimaryOperatorSsid(
    val BasicAuthenticationMode: String = "",
    val BasicEncryptionModes: String = "",
    @SerialName("BeaconType") val beaconType: String = "",
    val Enable: String = "",
    val IEEE11iAuthenticationMode: String = "",
    val IEEE11iEncryptionModes: String = "",
    @SerialName("SSID") val ssid: String = "",
    val SSIDAdvertisementEnabled: String = "",
    @SerialName("SSIDName") val ssidName: String = "",
    val WPAAuthenticationMode: String = "",
    val WPAEncryptionModes: String = "",
    val freqBand: String = "",
    val id: String = "",
    val isInL2Bridge: Boolean = false
)

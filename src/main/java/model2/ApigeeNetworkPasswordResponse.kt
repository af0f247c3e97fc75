/*
 * Holds the settings of one wireless network as a JSON-decodable record: authentication and
 * encryption modes, SSID details, frequency band, a nested PrConfig block and a layer-2 bridge
 * flag.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON keys decode to an empty string, false or
 * PrConfig(). The strings are nullable and also accept explicit nulls. Enable and
 * SSIDAdvertisementEnabled stay strings, not booleans.
 */
@Serializable
data class ApigeeNetworkPasswordResponse(
    @SerialName("BasicAuthenticationMode")
    val BasicAuthenticationMode: String? = "",
    @SerialName("BasicEncryptionModes")
    val BasicEncryptionModes: String? = "",
    @SerialName("BeaconType")
    val BeaconType: String? = "",
    @SerialName("Enable")
    val Enable: String? = "",
    @SerialName("IEEE11iAuthenticationMode")
    val IEEE11iAuthenticationMode: String? = "",
    @SerialName("IEEE11iEncryptionModes")
    val IEEE11iEncryptionModes: String? = "",
    @SerialName("PRConfig")
    val prConfig: model2.PRConfig = model2.PRConfig(),
    @SerialName("SSID")
    val SSID: String? = "",
    @SerialName("SSIDAdvertisementEnabled")
    val SSIDAdvertisementEnabled: String? = "",
    @SerialName("SSIDName")
    val SSIDName: String? = "",
    @SerialName("WPAAuthenticationMode")
    val WPAAuthenticationMode: String? = "",
    @SerialName("WPAEncryptionModes")
    val WPAEncryptionModes: String? = "",
    @SerialName("freqBand")
    val freqBand: String? = "",
    @SerialName("id")
    val id: String? = "",
    @SerialName("isInL2Bridge")
    val isInL2Bridge: Boolean = false,
)

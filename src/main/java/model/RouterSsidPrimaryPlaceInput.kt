/*
 * Holds encryption type, password, router id, place name and SSID as one kotlinx-serializable
 * object whose JSON keys equal the property names.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any of these keys still decodes.
 */
@Serializable
data class RouterSsidPrimaryPlaceInput(
    @SerialName(value = "encryptionType")
    val encryptionType: Int = 0,
    @SerialName(value = "password")
    val password: String = "",
    @SerialName(value = "routerId")
    val routerId: String = "",
    @SerialName(value = "placeName")
    val placeName: String = "",
    @SerialName(value = "ssid")
    val ssid: String = ""
)

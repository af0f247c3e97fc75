/*
 * Groups rgRouterId, macAddr, fsn, sn and name into one kotlinx-serializable object with matching
 * JSON keys.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults on every field let decoding succeed when keys are absent.
 */
@Serializable
data class SatelliteAddInput(
    @SerialName(value = "rgRouterId")
    val rgRouterId: String = "",
    @SerialName(value = "macAddr")
    val macAddr: String = "",
    @SerialName(value = "fsn")
    val fsn: String = "",
    @SerialName(value = "sn")
    val sn: String = "",
    @SerialName(value = "name")
    val name: String = ""
)

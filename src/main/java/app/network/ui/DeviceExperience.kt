/*
 * Serializable record of one device's connection details; every field has a default, so decoding
 * can omit any key, and isPaused defaults to true.
 */
package app.network.ui

import kotlinx.serialization.Serializable

@Serializable
data class DeviceExperience(
    var deviceId: String = "",
    val name:String = "",
    val deviceMac: String = "",
    val type: Int = 0,
    val ifType: String = "",
    val wifiStrength:String? = "",
    val phyRate: Int = 0,
    val rssi: Int = 0,
    val snr: Int = 0,
    val isOnline: Boolean = false,
    val isPaused: Boolean = true,
    val skipDevice: Boolean = false)

/*
 * Serializable record of one scanned Wi-Fi network.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class Wifis(
	var ssid: String = "",
	val signalStrength: Int,
	var rssi: Int,
	var securityType: Int,
	var created : String = ""
)

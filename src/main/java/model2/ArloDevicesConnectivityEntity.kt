/*
 * Records a device's type, connection state, signal strength and status; absent keys decode to
 * empty strings or false.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.ArloDevicesConnectivityEntity")
data class ArloDevicesConnectivityEntity(
    val type: String? = "",
    val connected: Boolean? = false,
    val signalStrength: String? = "",
    val mepStatus: String? = ""
)

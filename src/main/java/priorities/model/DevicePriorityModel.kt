/*
 * Serializable device settings where duration and selected devices stay mutable, unlike the
 * permanence flag and current devices.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class DevicePriorityModel(
    val isPermanent: Boolean = false,
    var duration: String? = "",
    var selectedDevices: List<DeviceNetwork>? = listOf(),
    val currentDevices: List<DeviceNetwork>? = listOf()
)

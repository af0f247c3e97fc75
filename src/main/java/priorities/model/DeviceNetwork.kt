package priorities.model

import kotlinx.serialization.Serializable

/**
 * A device that can be given network priority.
 */
@Serializable
data class DeviceNetwork(
    val macAddr: String? = "",
    val name: String? = "",
    val type: Int = 0,
    val signal: Int? = 0,
    val description: String? = ""
)

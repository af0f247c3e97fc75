package model2

import kotlinx.serialization.Serializable

/**
 * One application installed on a router agent; absent keys decode to the defaults.
 */
@Serializable
data class AgentApplicationInfo(
    val name: String? = "",
    val serviceName: String = "",
    val ssid: String? = "",
    val password: String? = ""
)

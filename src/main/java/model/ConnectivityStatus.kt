/*
 * Mutable serializable status; upTime maps to the serialized key "Uptime", defaulting to empty.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.ConnectivityStatus")
data class ConnectivityStatus(
    @SerialName("Uptime") var upTime: String = ""
)

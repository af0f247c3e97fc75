/*
 * Serializable server location; address, port and path all default to empty strings.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoEntity(
    val address: String = "",
    val port: String = "",
    val path: String = ""
)

/*
 * Serializable holder for a server's address, port and path, all stored as mutable strings.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoEntity(
    var address:String = "",
    var port:String = "",
    var path:String = "",
)

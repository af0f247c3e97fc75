/*
 * Holds upload and download endpoints and an upload size. Fields default to empty strings but also
 * accept null.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class Tr143Servers(
    var uploadUrl: String? = "",
    var uploadSize: String? = "",
    var downloadUrl: String? = ""
)

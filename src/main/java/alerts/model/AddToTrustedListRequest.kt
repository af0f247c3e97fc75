/*
 * Serializable request with five string fields; each defaults to empty, so absent keys still
 * decode.
 */
package alerts.model

import kotlinx.serialization.Serializable

@Serializable
data class AddToTrustedListRequest(
    var type: String = "",
    var notifId: String = "",
    var signatureId: String = "",
    var url: String = "",
    var message: String = ""
)

/*
 * Serializable request with one nullable notifId; an absent key decodes as empty, not null.
 */
package alerts.model

import kotlinx.serialization.Serializable

@Serializable
data class AlertIdRequestModel(
    var notifId : String? = ""
)

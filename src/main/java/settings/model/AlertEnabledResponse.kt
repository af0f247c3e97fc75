/*
 * Wraps AlertTypesSettings entries; a missing response key decodes to an empty list.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.settings.model.AlertEnabledResponse")
data class AlertEnabledResponse(
    var response: List<AlertTypesSettings>? = emptyList()
)

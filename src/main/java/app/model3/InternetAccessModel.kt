/*
 * Holds one device ID for serialization; it decodes as empty when the field is absent.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.InternetAccessModel")
data class InternetAccessModel(
    var deviceId: String? = ""
)

/*
 * Carries a profile ID and a device ID; only the profile ID accepts null when decoded.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.MoveDevicePCModel")
data class MoveDevicePCModel(
    var profileId: String? = "",
    var deviceId: String = ""
)

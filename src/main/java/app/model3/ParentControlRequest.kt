package app.model3

import kotlinx.serialization.Serializable

/**
 * Body of a device rename: the device id, its new name and the pin.
 */
@Serializable
data class ParentControlRequest(
    var deviceId: String = "",
    var name: String = "",
    var pinNumber: String = ""
)

/*
 * Serializable input naming a new place and listing the device IDs to assign to it.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class AddPlaceInputModel(
    var devices: List<Device>? = listOf(),
    var name: String = ""
) {
    @Serializable
    data class Device(
        val deviceId: String = ""
    )
}

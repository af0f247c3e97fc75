/*
 * Serializable edit data for a place: an id, a name and a list of devices, each device carrying
 * only its id.
 */
package app.places.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class EditPlaceInputModel(@SerialName("placeId") private var placeId: String = "", @SerialName("name") private var name: String = "", @SerialName("devices") private var devices: List<EditPlaceInputModel.Device> = emptyList()) {

    @Serializable
    data class Device(@SerialName("deviceId") private val deviceId: String = "") {

        fun getDeviceId(): String {
            return deviceId
        }
    }
}

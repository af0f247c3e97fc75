/*
 * Holds one device entry for kotlinx serialization.
 */
package app.places.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent, and the string fields also accept an
 * explicit null.
 */
@Serializable
data class PlacesDevice(
    var deviceId: String? = "",
    var ifType: String? = "",
    var isBlockable: Boolean = false,
    var isOnline: Boolean = false,
    var macAddr: String? = "",
    var name: String? = "",
    var type: Int = 0
)

/*
 * Serializable response holding a count and a device list, which default to zero and empty.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceListNotBelongToPlaceModelResponse(
    val count: Int = 0,
    val devices: List<DeviceDetails> = listOf()
)

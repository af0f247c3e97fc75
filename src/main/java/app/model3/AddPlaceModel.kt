/*
 * Serializable holder of a place ID and device ID; missing fields decode to empty strings.
 */
package app.model3

import kotlinx.serialization.Serializable

@Serializable
data class AddPlaceModel(var placeId: String? = "",var deviceId: String="")
{
    companion object
}

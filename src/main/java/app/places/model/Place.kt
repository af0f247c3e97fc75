/*
 * Serializable description of a place with its avatar URL, name, id, devices and routers.
 */
package app.places.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key gives an empty default, but an explicit JSON null still gives null, so readers
 * must handle both.
 */
@Serializable
data class Place(@SerialName("avatarUrl") val avatarUrl: String? = "",
                 @SerialName("devices") val devices: List<PlacesDevice>? = emptyList(),
                 @SerialName("routers") val routers: List<PlacesRouter>? = emptyList(),
                 @SerialName("name") val name: String? = "",
                 @SerialName("placeId") val placeId: String? = "")

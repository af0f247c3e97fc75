/*
 * Wraps a list of Place entries; a missing places key decodes to an empty list.
 */
package app.places.model

import kotlinx.serialization.Serializable

@Serializable
data class PlacesListResponseModel(
    var places: List<Place> = listOf()
)

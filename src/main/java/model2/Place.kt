/*
 * Serializable name-and-count pair; placeCount is kept as a string, defaulting to empty.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.Place")
data class Place(
    val placeName: String = "",
    val placeCount: String = ""
)

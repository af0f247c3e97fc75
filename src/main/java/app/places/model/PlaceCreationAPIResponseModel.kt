/*
 * Serializable result of creating a place, which exposes only the id and keeps the name private.
 */
package app.places.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PlaceCreationAPIResponseModel internal constructor(@SerialName("id") val id: String = "", @SerialName("name") private var name: String = "")

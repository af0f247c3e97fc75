/*
 * Describes a place by ID, name, avatar URL and device count, all nullable strings defaulting to
 * empty.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.PlaceEntity")
data class PlaceEntity(
    var id: String? = "",
    var name: String? = "",
    var avatarUrl: String? = "",
    var deviceCount: String? = ""
)

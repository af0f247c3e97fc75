/*
 * Serializable data holding an id and a list of RemoveDeviceId stations; an absent key decodes to
 * its empty default.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.RemovePersonaStationModel")
data class RemovePersonaStationModel(
    val id: String? = "",
    val stations: List<RemoveDeviceId>? = ArrayList(),
)

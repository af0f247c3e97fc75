/*
 * Same shape as BedTimeMultipleSetAllResponse but keyed by personaId; the SerialName string sets
 * this type's name in serialized form.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.BedTimePersonaMultipleSetAllResponse")
data class BedTimePersonaMultipleSetAllResponse(
    val bedTime: BedTimeX? = BedTimeX(),
    val personaId: String? = ""
)

/*
 * Persona reply with avatar URL, blocked flag, name, id and stations; missing keys take the
 * defaults, while explicit nulls stay null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddedPersonaModelResponse")
data class AddedPersonaModelResponse(
    val avatarUrl:String? = "",
    val blocked:Boolean? = false,
    val name:String? = "",
    val personaId:String? = "",
    val stations:List<StationAdded>? = listOf()
)

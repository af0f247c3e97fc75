/*
 * Serializable response pairing a station count with a station list.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys default to zero or an empty list, and nothing ties count to the list size.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.PersonaStationListModelResponse")
data class PersonaStationListModelResponse(
    @SerialName("count")
    val count: Int? = 0,
    @SerialName("stations")
    val stations: List<PersonaStationItem>? = listOf()

)

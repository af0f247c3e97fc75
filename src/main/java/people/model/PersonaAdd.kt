/*
 * Serializable persona payload holding a blocked flag, a name and a station list.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to false, an empty string or an empty list, while an explicit null stays
 * null.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.PersonaAdd")
data class PersonaAdd(
    @SerialName("blocked")
    val blocked: Boolean? = false,
    @SerialName("name")
    val name: String? = "",
    @SerialName("stations")
    val stations: List<StationAdd>? = listOf()
)

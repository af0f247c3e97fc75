/*
 * Serializable wrapper holding only an id, and decoding fails when the id key is absent.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.PersonaBlockModel")
data class PersonaBlockModel(
    @SerialName("id")
    val id: String
)

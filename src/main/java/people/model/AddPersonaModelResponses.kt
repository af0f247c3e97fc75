package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body that creates a persona.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddPersonaModelResponses")
data class AddPersonaModelResponses(
    val persona: PersonaAdd? = PersonaAdd()
)

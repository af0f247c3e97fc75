package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body that creates a profile with its things.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddPeopleModelRequest")
data class AddPeopleModelRequest(
    val name: String? = "",
    val things: List<AddThingsStation>? = listOf()
)

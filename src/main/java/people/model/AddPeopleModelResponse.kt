package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to a profile create; only the new profile's id is read.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddPeopleModelResponse")
data class AddPeopleModelResponse(
    val profileId: String? = ""
)

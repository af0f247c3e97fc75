package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One website of a profile and whether it is blocked.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.WebAddEntity")
data class WebAddEntity(
    val webId: String = "",
    val webUrl: String = "",
    val blocked: Boolean = false
)

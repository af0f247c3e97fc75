package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The websites of a profile; a missing list decodes as empty.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.WebListResponse")
data class WebListResponse(
    val webs: List<WebAddEntity>? = emptyList()
)

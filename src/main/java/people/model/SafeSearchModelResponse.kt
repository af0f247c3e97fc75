/*
 * Serializable pair of a profile id and a safe-search enable flag; absent keys decode to "" or
 * false.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.SafeSearchModelResponse")
data class SafeSearchModelResponse(
    val enable: Boolean? = false,
    val profileId: String? = "",
)

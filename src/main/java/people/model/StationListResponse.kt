/*
 * Carries a serialized station list reply: a count plus StationItem entries, defaulting to zero
 * and empty.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationListModelResponse")
data class StationListResponse(
    val count: Int? = 0,
    val stations: List<StationItem>? = listOf()
)

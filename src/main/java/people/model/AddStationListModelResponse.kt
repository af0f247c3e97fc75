/*
 * Station list reply with a count and profile id; keys missing from the input decode to 0, an
 * empty string or an empty list.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddStationListModelResponse")
data class AddStationListModelResponse(
    val count:Int? = 0,
    var profileId:String? = "",
    val stations:List<StationItem>? = listOf()
)

package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name, element names and defaults are what the serialization plugin uses
// for the generated serializer of this class.
@Serializable
@SerialName(value = "com.bradavo.people.PeopleModel.PersonaSummaryModelResponse")
data class PersonaSummaryModelResponse(
    @SerialName(value = "isBlocked")
    val isBlocked : Boolean? = false,
    @SerialName(value = "isScheduledBlocked")
    val isScheduledBlocked : Boolean? = false,
    @SerialName(value = "name")
    val name : String? = "",
    @SerialName(value = "profileId")
    val profileId : String? = "",
    @SerialName(value = "avatarUrl")
    val avatarUrl : String = "",
    @SerialName(value = "stations")
    val stations : List<Station>? = listOf(),
    @SerialName(value = "timeLimitStatus")
    val timeLimitStatus : String? = "",
    @SerialName(value = "isOnline")
    val isOnline : Boolean = true,
    @SerialName(value = "lastSeen")
    val lastSeen : Long? = 0L
)

package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One station in a people summary.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationInfo")
data class StationInfo(
    val ipAddress: String? = ""
)

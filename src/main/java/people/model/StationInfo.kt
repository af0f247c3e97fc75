package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One station in a people summary.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationInfo")
data class StationInfo(
    val ipAddress: String? = "",
    val stationMac: String = "",
    val stationName: String = "",
    val deviceType: Int = 0,
    val isOnline: Boolean = false,
    val isWireless: Boolean = false,
    val ifType: String = ""
)

package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One station of a profile, as listed and as sent when stations are added.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationItem")
data class StationItem(
    val deviceId: String? = "",
    val stationId: String? = "",
    val macAddr: String? = "",
    val name: String? = "",
    val ipAddress: String? = "",
    val isOnline: Boolean? = false,
    val type: Int? = 0,
    val signalStrength: Int? = null,
    val isChecked: Boolean? = null
)

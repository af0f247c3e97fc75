/*
 * Describes an added station: device id, MAC and IP address, interface type, name, type, subtype
 * and blocked flag.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name replaces the class's qualified name.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationAdded")
data class StationAdded(
    val blocked: Boolean? = false,
    val deviceId: String? = "",
    val ifType: String? = "",
    val ipAddress: String? = "",
    val macAddr: String? = "",
    val name: String? = "",
    val subType: Int? = 0,
    val type: Int? = 0
)

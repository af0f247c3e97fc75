/*
 * Holds one station's device id, interface type, IP address, online and connection flags, name and
 * numeric type.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys absent from input decode.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.Station")
data class Station(
    val connected2network: Boolean? = false,
    val deviceId: String? = "",
    val ifType: String? = "",
    val ipAddr: String? = "",
    val isOnline: Boolean? = false,
    val name: String? = "",
    val type: Int? = 0
)

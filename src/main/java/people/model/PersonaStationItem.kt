/*
 * Describes one serialized station's device, addressing and online state, with every field
 * nullable and defaulting to false, empty or zero.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to these defaults rather than failing.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationPersona")
data class PersonaStationItem(
    val blocked: Boolean? = false,
    val deviceId: String? = "",
    val ifType: String? = "",
    val ipAddress: String? = "",
    val isOnline: Boolean? = false,
    val macAddr: String? = "",
    val name: String? = "",
    val subType: Int? = 0,
    val type: Int? = 0,
    val signalStrength: Int? = null,
    val isChecked: Boolean? = null,
    val isSelected: Boolean? = null
)

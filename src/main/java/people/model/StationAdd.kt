/*
 * Carries only the device id of a station to add.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.StationAdd")
data class StationAdd(
    val deviceId: String? = ""
)

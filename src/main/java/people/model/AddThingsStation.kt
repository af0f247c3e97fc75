/*
 * Serializable device id and MAC address pair; a missing key decodes to an empty string.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.AddThingsStation")
data class AddThingsStation(
    val deviceId:String? = "",
    val macAddr:String? = ""
)

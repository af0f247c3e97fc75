package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One station of a profile in the people list; absent keys decode to null.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.PersonDetails")
data class PersonDetails(
    val deviceId: String? = null,
    val stationId: String? = null,
    val stationName: String? = null,
    val stationStatus: Int? = null,
    val stationConnectedStatus: Boolean? = null,
    val deviceVendor: String? = null,
    val managedRouter: Boolean? = null,
    val ifType: Int? = null,
    val ipAddr: String? = null,
    val isOnline: Boolean? = null,
    val isConnected: Boolean? = null
)

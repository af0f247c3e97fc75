/*
 * Serializable wrapper for one device ID, which is nullable and defaults to empty.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.RemoveDeviceId")
data class RemoveDeviceId(
    val deviceId: String? = "",
)

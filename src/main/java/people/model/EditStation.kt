/*
 * Carries a station's fields through kotlinx serialization; every field is nullable, so a missing
 * key decodes to its default, while an explicit null stays null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.EditStation")
data class EditStation(
    val blocked: Boolean? = false,
    val deviceId: String? = "",
    val ifType: String? = "",
    val ipAddress: String? = "",
    val isOnline: Boolean? = false,
    val macAddr: String? = "",
    val name: String? = "",
    val subType: Int? = 0,
    val type: Int? = 0
) {
    companion object
}

package people.model

import kotlinx.serialization.Serializable

/*
Holds the data of a person to be added
 */

@Serializable
data class PersonAddEntity(
    val deviceId: String = "",
    val name: String = "",
    val type: Int = 0,
    val subType: String = "",
    val isBlocked: Boolean = false,
    val ipAddress: String = "",
    val macAddr: String = "",
    val id: String = "",
    val ifType: String = "",
    val isOnline: Boolean = false
)

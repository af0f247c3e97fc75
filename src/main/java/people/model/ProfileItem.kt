package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One persona of a profile list response.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.ProfileItem")
data class ProfileItem(
    val name: String? = "",
    val profileId: String? = "",
    val avatarUrl: String? = "",
    val isBlocked: Boolean = false,
    val isOnline: Boolean = true,
    val lastSeen: Long? = 0L
)

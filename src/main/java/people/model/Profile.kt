/*
 * Serializable person profile with block flags, display fields, station details and online status;
 * nearly every field is nullable with a default, so sparse payloads decode.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.Profile")
data class Profile(
    val isBlocked: Boolean? = false,
    val isScheduledBlocked: Boolean? = false,
    val name: String? = "",
    val avatarUrl: String? = "",
    val profileId: String? = "",
    val stations: List<PersonDetails>? = listOf(),
    val isOnline: Boolean = true,
    val lastSeen: Long? = 0L
) {
    /**
     * Declared in the body, so the data-class equals, hashCode, copy and toString ignore it.
     */
    val hasProfile: Boolean? = null
}

/*
 * Holds one profile's list-row data; only name, profileId and avatarUrl must be passed.
 */
package app.model2

/**
 * By default a profile is unblocked, unchecked and online, with empty stations, deviceCount and
 * lastSeen.
 */
data class ProfileListWithAvatar(
    val name: String?,
    val profileId: String,
    val avatarUrl: String?,
    val stations: List<Any> = emptyList<Any>(),
    val isBlocked: Boolean = false,
    val isScheduledBlocked: Boolean = false,
    val deviceCount: String = "",
    val isPeopleEnabled: Boolean = false,
    val isChecked: Boolean = false,
    val isOnline: Boolean = true,
    val lastSeen: String = ""
)

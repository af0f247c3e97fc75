package model

/**
 * A person as a device's details page lists them: assigned to the device or the owner named in
 * "belongs to", and their current state.
 */
data class Profile(
    val name: String? = "",
    val owner: String = "",
    val imageUrl: String? = "",
    val isAssigned: Boolean = false,
    val isPaused: Boolean = false,
    val isScheduledPause: Boolean = false,
    val isOnline: Boolean = false,
    val statusDetail: String = ""
)

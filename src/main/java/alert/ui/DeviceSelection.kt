package alert.ui

/**
 * What the new-device alert's sheet hands back when the user picks a profile for the device: the
 * profile, and the name and type the device is to carry.
 */
data class DeviceSelection(
    val profileId: String,
    val name: String,
    val type: Int
)

package app.model2

/**
 * A station in the assign-device list, with whether it is selected.
 */
data class AddStationModelWithState(
    val deviceId: String,
    val macAddr: String,
    val name: String,
    val isOnline: Boolean = false,
    val ipAddress: String = "",
    val type: Int = 0,
    val isSelected: Boolean = false
)

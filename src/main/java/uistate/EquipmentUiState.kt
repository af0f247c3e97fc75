package uistate

/**
 * The equipment picked on the network page: its router id and MAC address, and whether the
 * location-id switch was on when it was opened.
 */
data class EquipmentUiState(
    val isLocationIdSwitch: Boolean = false,
    val routerId: String = "",
    val macAddr: String = ""
)

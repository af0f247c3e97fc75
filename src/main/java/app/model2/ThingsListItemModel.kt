/*
 * Describes one list entry for a device: identity, ownership, type and status, plus mutable
 * selection, address and signal fields.
 */
package app.model2

data class ThingsListItemModel(
    val deviceId: String = "",
    val macAddr: String = "",
    val name: String,
    val profileBelongsTo: String = "",
    val placeBelongsTo: String = "",
    val type: Int,
    val ifType: String = "",
    val isOnline: Boolean,
    val isPaused: Boolean = true,
    var isChecked: Boolean = false,
    var ipAddress: String = "",
    var isMissingPerfData: Boolean = false,
    var signalStrength: String = ""
)

/*
 * Holds one device row's identity, ownership, type and status; name, type and isOnline must be
 * given, and the var fields can change later.
 */
package app.router.model

data class ThingsListItemModel(
    val deviceId:String = "",
    val macAddr:String = "",
    val name: String,
    val profileBelongsTo: String = "",
    val placeBelongsTo: String = "" ,
    val type: Int,
    val ifType:String = "",
    val isOnline: Boolean,
    val isPaused: Boolean = true,
    var isChecked: Boolean = false,

    var ipAddress: String = "",
    var isMissingPerfData:Boolean = false,
    var signalStrength:String = "",
    var lastSeen: String = ""
)

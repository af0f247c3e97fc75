/*
 * Mutable device record within a place; every field defaults, so Kotlin also generates a
 * no-argument constructor.
 */
package app.model2

data class PlaceDeviceThings(
    var deviceId: String = "",
    var ifType: String = "",
    var isBlockable: Boolean = false,
    var isOnline: Boolean = false,
    var isBlocked: Boolean = false,
    var macAddr: String = "",
    var name: String = "",
    var ipAddress: String = "",
    var type : Int = 0,
    var isChecked: Boolean = false,
)

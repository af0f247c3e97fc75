package app.model2

/**
 * One device row of a person's or profile's station list. Every field has a default, since each
 * screen fills only the fields it shows.
 */
class StationInfo(
    val deviceId: String = "",
    val stationMac: String = "",
    val stationId: String = "",
    private val stationName: String = "",
    val deviceDetails: String = "",
    val deviceType: Int = 0,
    val stationStatus: Int = 0,
    val vendor: String = "",
    val ipAddr: String = "",
    private val ifType: String = "",
    @get:JvmName("getIsOnline") val isOnline: Boolean = false,
    val isWireless: Boolean = false,
    @get:JvmName("getIsBlocked") val isBlocked: Boolean = false,
    val isConnected: Boolean = true,
    val stationConnectedStatus: Boolean = false,
    val managedRouter: Boolean = true,
    val isSelected: Boolean = false,
    val isChecked: Boolean = false
) {
    val name: String get() = stationName

    fun getStationName() = stationName
    fun getStationType() = deviceType
    fun getIfType() = ifType
    fun isOnline() = isOnline
    fun isBlocked() = isBlocked
    fun isConnected2network() = isConnected
}

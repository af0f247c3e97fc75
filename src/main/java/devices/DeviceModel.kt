package devices

/**
 * A device on the network that a person or a feature can be given.
 */
class DeviceModel(
    private val deviceId: String = "",
    val macAddress: String? = null,
    val isCurrentDevice: Boolean? = null
) {
    fun getDeviceId() = deviceId
}

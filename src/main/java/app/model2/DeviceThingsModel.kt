/*
 * Device record whose fields all default to empty or zero; only isChecked can change after
 * construction.
 */
package app.model2

data class DeviceThingsModel(
    val deviceId: String = "",
    val ifType: String = "",
    val macAddr: String = "",
    val name: String = "",
    val status : String = "",
    val subType: Int = 0,
    val type: Int = 0,
    var isChecked: Boolean = false,
)

/*
 * An immutable device record; data class equality compares all seven fields.
 */
package app.model2

data class PlacesDevice(
    val deviceId: String?,
    val ifType: String?,
    val isBlockable: Boolean,
    val isOnline: Boolean,
    val macAddr: String?,
    val name: String?,
    val type: Int
)

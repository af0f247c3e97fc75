/*
 * Equipment record that needs only routerName; the other fields default, and the interface name is
 * backtick-quoted because interface is a Kotlin keyword.
 */
package app.model2

data class EquipmentDetailModel(
    val routerName: String,
    val `interface`: String = "",
    val macAddr: String = "",
    val serialNumber: String = "",
    val routerId: String = "",
    val satPlacementRating: Int = 0,
    val status: String = "",
    val type: String = "",
    val ledIsOn: Boolean = false,
    val brightness: String = "",
    val belongsToUi: BelongsToUi = BelongsToUi(),
    val manufacturer: String = "",
    val deviceModel: String = "",
)

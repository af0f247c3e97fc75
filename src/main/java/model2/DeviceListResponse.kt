/*
 * Serializable response holding a numeric type, a name and a list of EquipmentUiState devices;
 * missing fields decode to zero, empty list or empty text.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.model.DeviceListResponse")
data class DeviceListResponse(
    val type: Int = 0,
    val devices: List<EquipmentUiState> = ArrayList(),
    val name: String = ""
)

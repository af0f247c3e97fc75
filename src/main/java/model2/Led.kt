/*
 * Serializable LED state; missing fields decode as empty brightness and off.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networks.model.Led")
data class Led(
    val brigtness: String = "",
    val isOn: Boolean = false
)

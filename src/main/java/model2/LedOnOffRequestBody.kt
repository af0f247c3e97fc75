/*
 * Serializable body pairing a router id with an on/off flag, both nullable.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networks.model.LedOnOffRequestBody")
data class LedOnOffRequestBody(
    val routerId: String? = "",
    val isOn: Boolean? = false
)

/*
 * Serializable body pairing a router id with brightness text; both nullable, defaulting to empty.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networks.model.LedBrightnessRequestBody")
data class LedBrightnessRequestBody(
    val routerId: String? = "",
    val brightness: String? = ""
)

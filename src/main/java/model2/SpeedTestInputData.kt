/*
 * Serializable input holding sn and type as strings, both empty when absent from decoded data.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.model.SpeedTestInputData")
data class SpeedTestInputData(
    val sn: String = "",
    val type: String = ""
)

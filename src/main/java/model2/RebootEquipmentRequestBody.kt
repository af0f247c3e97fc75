/*
 * Serializable body with one nullable router id that defaults to an empty string when the input
 * omits it.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.RebootEquipmentRequestBody")
data class RebootEquipmentRequestBody (
    val routerId: String?= ""
)

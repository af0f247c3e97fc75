/*
 * Serializable body with two nullable string fields, each set to an empty string when its key is
 * missing.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.RetryEquipmentRequestBody")
data class RetryEquipmentRequestBody (
    val rgRouterId: String?= "",
    val macAddr: String?= ""
)

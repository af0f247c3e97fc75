/*
 * Serializable response with place and router names and a router id; absent fields decode as empty
 * strings.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.UpdateNameResponseModel")
data class UpdateNameResponseModel(
    val placeName: String = "",
    val routerId: String = "",
    val routerName: String = "",
)

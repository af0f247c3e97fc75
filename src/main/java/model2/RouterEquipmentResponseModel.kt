/*
 * Serializable wrapper holding a router list, which defaults to empty when absent.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.RouterEquipmentResponseModel")
data class RouterEquipmentResponseModel (val routers: List<Router> = listOf())

/*
 * Serializable response wrapping the list of router maps.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An explicit null routers value stays null; only a missing key yields the empty list.
 */
@Serializable
@SerialName("com.bradavo.networks.model.NetworkMapModelResponse")
data class NetworkMapModelResponse(
    val routers: List<RouterMap>? = emptyList(),
)

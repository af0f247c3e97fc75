/*
 * Serializable router record; every field has a default, so keys missing from input decode to
 * empty values.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the encoded type name whatever the package.
 */
@Serializable
@SerialName("com.example.networks.model.RouterXX")
data class RouterXX(
    val routerId: String = "",
    val routerName: String = "",
    val speedResults: List<Speed> = emptyList(),
    val status: String = ""
)

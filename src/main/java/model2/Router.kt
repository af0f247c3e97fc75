/*
 * Serializable router record; each field has a default, so missing keys decode as empty strings or
 * zero.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class Router(
    val `interface`: String = "",
    val macAddr: String = "",
    val routerId: String = "",
    val routerName: String = "",
    val satPlacementRating: Int = 0,
    val status: String = "",
    val type: String = "",
)

/*
 * Router record whose id alone can be reassigned; speed is optional and null by default.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class RouterEntity(
    var id: String = "",
    val name: String = "",
    val type: String = "",
    val speed: SpeedEntity? = null,
)

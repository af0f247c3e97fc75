/*
 * Serializable pairing of band and channel as nullable text, each defaulting to empty.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networks.model.MldBandChannel")
data class MldBandChannel(
    val band: String? = "",
    val channel: String? = ""
)

/*
 * Pairs a band with a channel, both nullable strings that default to empty.
 */
package app.model3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.things.model.MldBandChannel")
data class MldBandChannel(
    val band: String? = "",
    val channel: String? = ""
)

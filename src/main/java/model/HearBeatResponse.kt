/*
 * Serializable reply whose hours field has no default, so decoding requires it.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.HearBeatResponse")
data class HearBeatResponse(
    val hours:Long,
)

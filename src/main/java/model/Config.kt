/*
 * Serializable configuration record; every field has a default, so input missing any key still
 * decodes.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.Config")
data class Config(
    val spid: String = "",
    val configType: String = "",
    val payload: SupportPayload = SupportPayload(),
    val isActive: Boolean = false
)

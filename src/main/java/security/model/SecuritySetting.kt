/*
 * One serializable setting with a type code and a name. Its mutable isEnabled flag is read from
 * the JSON key "enabled".
 */
package security.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecuritySetting (
    val type: Int = 0,
    val name: String? = "",
    @SerialName("enabled")
    var isEnabled: Boolean = false
)

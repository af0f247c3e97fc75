package security.model

import kotlinx.serialization.Serializable

/**
 * Only enabled is mutable; missing keys decode to the defaults shown.
 */
@Serializable
data class SecuritySetting (
    val type: Int = 0,
    val name: String? = "",
    var enabled: Boolean = false
)

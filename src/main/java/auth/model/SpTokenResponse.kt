package auth.model

import kotlinx.serialization.Serializable

/**
 * White-label settings of a service provider; absent keys decode to the defaults.
 */
@Serializable
data class SpTokenResponse(
    val isEnabled: Boolean = false,
    val displayName: String? = "",
    val appIcon: String? = "",
    val branding: ThemeEntity? = null
)

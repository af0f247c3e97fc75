package auth.model

import kotlinx.serialization.Serializable

/**
 * Where the browser goes to finish a sign-out; empty when the server gives none.
 */
@Serializable
data class LogoutResponse(
    val logoutUrl: String? = ""
)

package auth.model

import kotlinx.serialization.Serializable

/**
 * Where the browser goes to finish a sign-out; empty when the server gives none.
 */
@Serializable
data class LogoutResponse(
    val logoutUrl: String? = "",
    // The authorize answer also says how the email signs in: "local" means with a password.
    val loginType: String? = ""
)

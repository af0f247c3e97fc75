package auth.model

import kotlinx.serialization.Serializable

/**
 * Body of the SSO session clean-up: the client secret and the page the browser returns to.
 */
@Serializable
data class DeviceRegistrationRequest(
    val success: String = "",
    val successTarget: String = ""
)
